/*
 * Runs compiled chunks and Java functions through the bindings and checks how errors surface: as
 * pcall statuses with the message on the stack, as the status of the last wrapped call, and as
 * ordinary Lua errors raised by argument checks in Java. The '=test' chunk name from LuauTestBase
 * gives messages their 'test:1:' prefix.
 */
package net.elbenix.luau.internal.vm;

import static net.elbenix.luau.internal.vm.lua_h.*;
import static net.elbenix.luau.internal.vm.lualib_h.luaL_optboolean;
import static net.elbenix.luau.internal.vm.luawrap_h.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.foreign.MemorySegment;

import net.elbenix.luau.example.LuauExample;
import org.junit.jupiter.api.Test;

class CodeAndErrorsTest extends LuauTestBase {

    @Test
    void compiledCodeRunsUnderCallAndPcall() {
        load(L, "local a, b = ... return a * b, 'done'");
        lua_pushinteger(L, 6);
        lua_pushinteger(L, 7);
        // The stack was empty, so the chunk's two results land at indices 1 and 2: 6 * 7 = 42 and
        // 'done'.
        lua_call(L, 2, 2);
        assertEquals(42, lua_tointegerx(L, 1, MemorySegment.NULL));
        assertEquals("done", string(L, 2));

        assertEquals(LUA_ERRRUN, pcall("error('boom')", 0));
        assertEquals("test:1: boom", string(L, -1));

        // The message names the chunk without its leading '=', hence 'broken:1'.
        assertNotEquals(LUA_OK, LuauExample.load(L, "=broken", "return +"));
        assertTrue(string(L, -1).contains("broken:1"), string(L, -1));
    }

    @Test
    void javaFunctionsSeeTheirUpvaluesAndDebugName() {
        lua_pushinteger(L, 100);
        push(L, " units");
        luaW_pushcclosurek(L, function(S -> {
            // The two values pushed before the closure become its upvalues 1 and 2, read at
            // LUA_GLOBALSINDEX() - 1 and - 2; adder(5) sums 100 + 5 = 105 and concatenating '
            // units' yields '105 units'.
            double sum = lua_tonumberx(S, LUA_GLOBALSINDEX() - 1, MemorySegment.NULL) + lua_tonumberx(S, 1, MemorySegment.NULL);
            lua_pushnumber(S, sum);
            lua_pushvalue(S, LUA_GLOBALSINDEX() - 2);
            luaW_concat(S, 2);
            return 1;
        }), text("adder"), 2, MemorySegment.NULL);
        assertEquals(1, lua_iscfunction(L, -1));
        assertEquals(0, lua_isLfunction(L, -1));
        assertNotEquals(MemorySegment.NULL, lua_tocfunction(L, -1));
        setGlobal(L, "adder");

        assertEquals("105 units", eval("return adder(5)"));
        // debug.info reports the debug name passed to luaW_pushcclosurek.
        assertEquals("adder", eval("return debug.info(adder, 'n')"));
    }

    @Test
    void clonedLuaFunctionIsANewFunctionWithTheSameCode() {
        load(L, "return 'same'");
        assertEquals(1, lua_isLfunction(L, 1));
        assertEquals(MemorySegment.NULL, lua_tocfunction(L, 1));
        // The clone is pushed at index 2 as a distinct function object, yet calling it runs the
        // same code.
        luaW_clonefunction(L, 1);
        assertEquals(0, lua_rawequal(L, 1, 2));
        lua_call(L, 0, 1);
        assertEquals("same", string(L, -1));
    }

    @Test
    void failedWrappedCallLeavesItsErrorAndTheStateGoesOn() {
        // Integer 1 marks the bottom of the stack so the test can show it survives the failure;
        // the table with a throwing __index lands at 2 and the key at 3.
        lua_pushinteger(L, 1);
        assertEquals(LUA_OK, pcall("return setmetatable({}, {__index = function(t, k) error('no field ' .. k) end})", 1));
        push(L, "size");
        assertEquals(3, lua_gettop(L));
        // The wrapped call returns normally to Java, reports the failure through luaW_getstatus
        // and leaves the stack one higher with the message on top.
        luaW_gettable(L, 2);
        assertEquals(LUA_ERRRUN, luaW_getstatus(L));
        assertTrue(string(L, -1).endsWith("no field size"), string(L, -1));
        assertEquals(4, lua_gettop(L));

        lua_settop(L, 1);
        // The status follows the latest wrapped call, so this successful push resets it to LUA_OK.
        push(L, "still works");
        assertEquals(LUA_OK, luaW_getstatus(L));
        assertEquals("3", eval("return 1 + 2"));
        assertEquals(1, lua_tointegerx(L, 1, MemorySegment.NULL));
    }

    @Test
    void badArgumentsInJavaFunctionsBecomeOrdinaryLuaErrors() {
        register("negate", S -> {
            int value = luaLW_checkboolean(S, 1);
            lua_pushboolean(S, value == 0 ? 1 : 0);   // goes on as careless code would
            return 1;
        });
        register("positive", S -> {
            if (lua_tonumberx(S, 1, MemorySegment.NULL) <= 0) {
                luaLW_argerror(S, 1, text("must be positive"));
            }
            return 0;
        });
        register("pair", S -> {
            luaLW_typeerror(S, 2, text("Point"));
            return 0;
        });
        register("flag", S -> {
            // With no argument luaL_optboolean returns the default 1, so flag() gives true and
            // flag(false) gives false.
            lua_pushboolean(S, luaL_optboolean(S, 1, 1));
            return 1;
        });

        assertEquals("false", eval("return negate(true)"));
        assertEquals("invalid argument #1 to 'negate' (boolean expected, got number)",
                eval("return select(2, pcall(negate, 5))"));
        assertEquals("invalid argument #1 to 'positive' (must be positive)", eval("return select(2, pcall(positive, -1))"));
        assertEquals("missing argument #2 to 'pair' (Point expected)", eval("return select(2, pcall(pair, 1))"));
        assertEquals("true false", eval("return tostring(flag()) .. ' ' .. tostring(flag(false))"));

        // Called straight from Java with 0, the same check fails the pcall with the same message,
        // and the state still runs positive(2) afterwards.
        luaW_getfield(L, LUA_GLOBALSINDEX(), text("positive"));
        lua_pushinteger(L, 0);
        assertEquals(LUA_ERRRUN, lua_pcall(L, 1, 0, 0));
        assertEquals("invalid argument #1 to 'positive' (must be positive)", string(L, -1));
        assertEquals("ok", eval("positive(2) return 'ok'"));
    }
}
