/*
 * Stand-in for the native driver of part 003 and the devices behind it.
 */
#include "sim.h"
