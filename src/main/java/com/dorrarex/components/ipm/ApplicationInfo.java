package com.dorrarex.components.ipm;

/**
 * This class represents info about the application.
 */
public class ApplicationInfo {
    public int mId;
    public ApplicationVersion mVersion;
}
