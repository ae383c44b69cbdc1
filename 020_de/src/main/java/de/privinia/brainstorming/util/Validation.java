/*
 * Trims a required string argument; null throws NullPointerException, blank text throws
 * IllegalArgumentException.
 */
package de.privinia.brainstorming.util;

import com.google.common.base.Preconditions;

public class Validation {

    public static String checkArgumentNotNullOrEmpty(String reason) {
        String result = Preconditions.checkNotNull(reason).trim();
        Preconditions.checkArgument(!"".equals(result));
        return result;
    }
}
