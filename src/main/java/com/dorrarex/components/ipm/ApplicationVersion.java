package com.dorrarex.components.ipm;

import unnamed.StringUtils;

/**
 * This class represents application version.
 */
public class ApplicationVersion {
    public int mMajor;
    public int mMinor;
    public int mBuild;
    public int mCompilation;

    /**
     * Parse string to get application version.
     * @param strApplicationVersion the string, that represent the application version
     */
    public ApplicationVersion(String strApplicationVersion) {
        if (!StringUtils.isBlank(strApplicationVersion)) {
            String[] parts = strApplicationVersion.split("\\.");
            try {
                if (parts.length > 0) {
                    mMajor = Integer.parseInt(parts[0]);
                }
                if (parts.length > 1) {
                    mMinor = Integer.parseInt(parts[1]);
                }
                if (parts.length > 2) {
                    mBuild = Integer.parseInt(parts[2]);
                }
                if (parts.length > 3) {
                    mCompilation = Integer.parseInt(parts[3]);
                }
            } catch (NumberFormatException nfe) {
                // Parts parsed before the bad one are kept.
            }
        }
    }
}
