/*
 * Stand-in for the native driver of part 001 and the devices behind it.
 */
#include "sim.h"
