package net.elbenix.luau.internal.vm;

import static net.elbenix.luau.internal.vm.lua_h.*;
import static net.elbenix.luau.internal.vm.lualib_h.luaL_openlibs;
import static net.elbenix.luau.internal.vm.luawrap_h.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.foreign.Arena;
import java.lang.foreign.MemorySegment;

import net.elbenix.luau.example.LuauExample;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** A fresh state with the libraries open for each test, on the real native library. */
abstract class LuauTestBase {
    // lua_Status and lua_Type from lua.h, which the bindings do not carry, and a lua_GCOp
    static final int LUA_OK = 0, LUA_YIELD = 1, LUA_ERRRUN = 2, LUA_BREAK = 6;
    static final int LUA_TNIL = 0, LUA_TBOOLEAN = 1, LUA_TLIGHTUSERDATA = 2, LUA_TNUMBER = 3, LUA_TVECTOR = 4,
            LUA_TSTRING = 5, LUA_TTABLE = 6, LUA_TFUNCTION = 7, LUA_TUSERDATA = 8, LUA_TTHREAD = 9, LUA_TBUFFER = 10;
    static final int LUA_GCCOLLECT = 2;

    final Arena arena = Arena.ofConfined();
    MemorySegment L;

    @BeforeEach
    void openState() {
        L = luaW_newstate(LuauExample.ALLOCATOR);
        luaL_openlibs(L);
    }

    @AfterEach
    void closeState() {
        lua_close(L);
        arena.close();
    }

    MemorySegment text(String s) {
        return arena.allocateFrom(s);
    }

    void push(MemorySegment L, String s) {
        MemorySegment t = text(s);
        luaW_pushlstring(L, t, t.byteSize() - 1);
    }

    String string(MemorySegment L, int idx) {
        return luaW_tolstring(L, idx, MemorySegment.NULL).getString(0);
    }

    MemorySegment function(lua_CFunction.Function f) {
        return lua_CFunction.allocate(f, arena);
    }

    void setGlobal(MemorySegment L, String name) {
        luaW_setfield(L, LUA_GLOBALSINDEX(), text(name));
    }

    /** Registers a Java function as a global of the same name. */
    void register(String name, lua_CFunction.Function f) {
        luaW_pushcclosurek(L, function(f), text(name), 0, MemorySegment.NULL);
        setGlobal(L, name);
    }

    /** Compiles and loads source as a function on top of the stack. */
    void load(MemorySegment L, String source) {
        assertEquals(LUA_OK, LuauExample.load(L, "=test", source), () -> string(L, -1));
    }

    /** Runs source under lua_pcall, leaving its nresults results; returns the status. */
    int pcall(String source, int nresults) {
        load(L, source);
        return lua_pcall(L, 0, nresults, 0);
    }

    /** Runs source under lua_pcall and returns its one result as tostring gives it; fails on error. */
    String eval(String source) {
        assertEquals(LUA_OK, pcall(source, 1), () -> string(L, -1));
        String result = LuauExample.string(L, -1);
        lua_settop(L, -3);
        return result;
    }
}
