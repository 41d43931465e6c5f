/*
 * Stand-in for libcfjni, the product's native engine behind com.pellatia.utils.CCommandFramework.
 * The real engine (music database, folder scan, playback, DSP, licence checks) is absent; this
 * plain C library lets the Java run and computes its answers from its input. See README.
 */
#include <jni.h>
