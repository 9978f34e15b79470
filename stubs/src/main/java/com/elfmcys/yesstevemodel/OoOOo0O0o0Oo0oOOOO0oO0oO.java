/* Stand-in for Yes Steve Model's Molang parser: assignments of a number to a variable, "v.name = 1;". */
package com.elfmcys.yesstevemodel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OoOOo0O0o0Oo0oOOOO0oO0oO {
    private static final Pattern ASSIGNMENT =
            Pattern.compile("\\s*(v\\.[A-Za-z_][A-Za-z0-9_]*)\\s*=\\s*(-?\\d+(?:\\.\\d+)?)\\s*;\\s*");

    private OoOOo0O0o0Oo0oOOOO0oO0oO() {
    }

    public static Assignment oOo0OO0O0o000OO0O000oo0o(String source) {
        Matcher matcher = ASSIGNMENT.matcher(source);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Not a Molang assignment: " + source);
        }
        return new Assignment(matcher.group(1), Double.parseDouble(matcher.group(2)));
    }

    public record Assignment(String variable, double value) {
    }
}
