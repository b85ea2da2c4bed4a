/*
 * Stand-in for the native driver of part 002 and the devices behind it.
 */
#include "sim.h"
