/*
 * Swaps System.out for an in-memory stream at construction and puts it back at close, returning
 * the captured lines that start with "lua ". It must be closed, or later output stays captured.
 */
package org.cocos2dx.lua;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.Collectors;

/** Collects what the engine stand-in prints, so a test reads what reached Lua. */
public class LuaOutput {
    private final PrintStream original = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    public LuaOutput() {
        System.setOut(new PrintStream(printed, true));
    }

    public List<String> calls() {
        return printed.toString().lines().filter(l -> l.startsWith("lua ")).collect(Collectors.toList());
    }

    public void close() {
        System.setOut(original);
    }
}
