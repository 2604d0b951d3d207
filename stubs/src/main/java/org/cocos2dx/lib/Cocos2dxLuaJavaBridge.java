/*
 * Stand-in for the cocos2d-x engine's Lua bridge (not rebuilt here): there is no Lua VM, so each
 * call is printed as the Lua function with that id would receive it, one line each.
 */
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        System.out.println("lua " + luaFunctionId + " <- " + value);
        return 0;
    }
}
