package com.brisaria.gamesdk.base;

/**
 * Empty abstract base; subclasses such as VkLoginManager inherit no state or behaviour from it.
 */
public abstract class SdkBase {
}
