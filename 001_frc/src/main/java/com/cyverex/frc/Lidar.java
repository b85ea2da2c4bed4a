/*
 * Drives a lidar through static LidarJNI calls: the constructor passes the port's number to native
 * creation, start and stop control reading, and getData returns the native ScanData as is. Filters
 * are switched on by integer code and tuned by per-filter config methods, three of which reject
 * bad sizes with a console message.
 */
package com.cyverex.frc;

import com.cyverex.frc.jni.LidarJNI;

/* 
This class configures the desired filter and sets the serial port that the LIDAR is attached to and starts reading in new data
*/

public class Lidar {
    public enum Port
{
    /**
     * Native creation receives these values, not the ordinal, so kUSB1 sends 2.
     */
    kUSB1(2), kUSB2(3);

    public final int value;

    private Port ( int value )
    {
        this.value = value;
    }
}


    public enum Filter
    {
        /**
         * enableFilter forwards these codes, so changing a number changes which native filter is
         * addressed.
         */
        kCLUSTER(0), kKALMAN(1), kMOVINGAVERAGE(2), kMEDIAN(3), kJITTER(4);

        public final int value;

        private Filter( int value )
        {
            this.value = value;
        }
    }

    public static class ScanData 
    {
        public float angle[];
        public float distance[];

    }

    public Lidar(Port port)
    {
        LidarJNI.c_Lidar_create(port.value);
    }

    public void start()
    {
        LidarJNI.c_Lidar_start();
    }

    public void stop()
    {
        LidarJNI.c_Lidar_stop();
    }

    public ScanData getData()
    {
        return LidarJNI.c_Lidar_getData();
    }

    public void enableFilter(Filter filter, boolean enable)
    {
        LidarJNI.c_Lidar_enableFilter(filter.value, enable);
    }

    public void clusterConfig(float distanceThreshold, int minClusterSize)
    {
        // Accepts only 1 through 10; for example 0 or 11 prints the message and returns without
        // reaching native code.
        if(minClusterSize > 10 || minClusterSize < 1)
        {
            System.out.println("Min Cluster Size is out of bounds must be 0 < x < 11");
            
        }
        else
        {
            LidarJNI.c_Lidar_clusterConfig(distanceThreshold, minClusterSize);
        }
    }

    public void kalmanConfig(float q, float r, float p)
    {
        LidarJNI.c_Lidar_kalmanConfig(q, r, p);
    }
    
    public void movingAverageConfig(int windowSize)
    {
        // Same 1 to 10 bound as the cluster size; bad windows are reported, never clamped.
        if(windowSize > 10 || windowSize < 1)
        {
            System.out.println("Window Size is out of bounds must be 0 < x < 11");
        }
        else
        {
            LidarJNI.c_Lidar_movingAverageConfig(windowSize);
        }
    }

    public void medianConfig(int windowSize)
    {
        if(windowSize > 10 || windowSize < 1)
        {
            System.out.println("Window Size is out of bounds must be 0 < x < 11");
        }
        else
        {
            LidarJNI.c_Lidar_medianConfig(windowSize);
        }
    }

    public void jitterConfig(float jitterThreshold)
    {
        LidarJNI.c_Lidar_jitterConfig(jitterThreshold);
    }
}
