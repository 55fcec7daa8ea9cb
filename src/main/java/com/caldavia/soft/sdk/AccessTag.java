package com.caldavia.soft.sdk;

/**
 * Marker type taken as the last parameter of the task classes' public constructors.
 */
class AccessTag {
}
