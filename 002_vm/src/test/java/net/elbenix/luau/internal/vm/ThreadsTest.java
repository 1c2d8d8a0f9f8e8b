/*
 * Drives coroutines from Java: a Java function that yields and finishes in a continuation, yields
 * outside a coroutine, breaks, errors resumed into a thread, a thread's status after a collected
 * one failed, and per-thread data. luaW_newthread leaves each new thread on L's stack, and
 * lua_resume runs it with L as the resumer.
 */
package net.elbenix.luau.internal.vm;

import static net.elbenix.luau.internal.vm.lua_h.*;
import static net.elbenix.luau.internal.vm.luawrap_h.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.foreign.MemorySegment;

import org.junit.jupiter.api.Test;

class ThreadsTest extends LuauTestBase {
    static final int LUA_COSUS = 1, LUA_COFIN = 3;

    /** A Java function that yields its argument; its continuation appends "!" to the value resumed with. */
    void registerPause() {
        // Yields its one argument; on resume the continuation finds the resumed value on top,
        // appends '!' and returns that as pause's result.
        luaW_pushcclosurek(L, function(S -> luaW_yield(S, 1)), text("pause"), 0, lua_Continuation.allocate((S, status) -> {
            push(S, "!");
            luaW_concat(S, 2);
            return 1;
        }, arena));
        setGlobal(L, "pause");
    }

    @Test
    void javaFunctionYieldsAndItsContinuationResumes() {
        registerPause();
        MemorySegment co = luaW_newthread(L);
        assertEquals(L, lua_mainthread(co));
        load(co, "local got = pause('first') return 'end:' .. got");

        // The first resume runs until pause yields 'first', leaving the thread suspended.
        assertEquals(LUA_YIELD, lua_resume(co, L, 0));
        assertEquals("first", string(co, -1));
        assertEquals(LUA_YIELD, lua_status(co));
        assertEquals(LUA_COSUS, lua_costatus(L, co));

        push(co, "again");
        // Resuming with 'again' runs the continuation, so got is 'again!' and the chunk returns
        // 'end:again!'.
        assertEquals(LUA_OK, lua_resume(co, L, 1));
        assertEquals("end:again!", string(co, -1));
        // A thread with nothing left to run reads as finished only once its stack is empty; with
        // its result still there it reads as suspended.
        lua_settop(co, 0);
        assertEquals(LUA_COFIN, lua_costatus(L, co));

        assertEquals(LUA_ERRRUN, lua_resume(co, L, 0));
        assertEquals("cannot resume dead coroutine", string(co, -1));

        assertEquals(0, lua_isthreadreset(co));
        luaW_resetthread(co);
        assertEquals(1, lua_isthreadreset(co));
    }

    @Test
    void yieldOutsideACoroutineIsALuaErrorAndBreakSuspends() {
        registerPause();
        register("canyield", S -> {
            lua_pushboolean(S, lua_isyieldable(S));
            return 1;
        });
        // The main chunk, run under pcall from Java, cannot yield, while the coroutine.wrap body
        // can.
        assertEquals("false true", eval("return tostring(canyield()) .. ' ' .. tostring(coroutine.wrap(function() return canyield() end)())"));
        assertEquals(LUA_ERRRUN, pcall("pause(1)", 0));
        assertTrue(string(L, -1).contains("attempt to yield across metamethod/C-call boundary"), string(L, -1));

        register("stop", S -> luaW_break(S));
        MemorySegment co = luaW_newthread(L);
        load(co, "stop() return 'after break'");
        // luaW_break suspends the thread with LUA_BREAK, and the next resume carries on after
        // stop().
        assertEquals(LUA_BREAK, lua_resume(co, L, 0));
        assertEquals(LUA_BREAK, lua_status(co));
        assertEquals(LUA_OK, lua_resume(co, L, 0));
        assertEquals("after break", string(co, -1));
    }

    @Test
    void errorResumedIntoAThreadReachesItsPcall() {
        MemorySegment co = luaW_newthread(L);
        load(co, "local ok, e = pcall(coroutine.yield) return tostring(ok) .. ' ' .. e");
        assertEquals(LUA_YIELD, lua_resume(co, L, 0));
        push(co, "stop");
        // The 'stop' on top is raised at the pending coroutine.yield, so the chunk's pcall catches
        // it and the thread finishes normally with 'false stop'.
        assertEquals(LUA_OK, lua_resumeerror(co, L));
        assertEquals("false stop", string(co, -1));
    }

    @Test
    void aNewThreadDoesNotInheritTheFailureOfACollectedOne() {
        MemorySegment dead = luaW_newthread(L);
        lua_pushnil(dead);
        lua_pushnil(dead);
        luaW_concat(dead, 2);
        assertEquals(LUA_ERRRUN, luaW_getstatus(dead));
        // Clearing L's stack drops the failed thread from it so the collection can free it.
        lua_settop(L, 0);
        lua_gc(L, LUA_GCCOLLECT, 0);
        // Luau gives the new thread the memory of the collected one
        assertEquals(LUA_OK, luaW_getstatus(luaW_newthread(L)));
    }

    @Test
    void threadsCarryDataAndPushThemselves() {
        MemorySegment co = luaW_newthread(L);
        MemorySegment data = arena.allocate(8);
        lua_setthreaddata(co, data);
        assertEquals(data, lua_getthreaddata(co));
        assertEquals(MemorySegment.NULL, lua_getthreaddata(L));

        assertEquals(LUA_TTHREAD, lua_type(L, -1));
        assertEquals(co, lua_tothread(L, -1));
        // lua_pushthread returns 1 only for the main thread: co gets 0, L gets 1.
        assertEquals(0, lua_pushthread(co));
        assertEquals(co, lua_tothread(co, -1));
        assertEquals(1, lua_pushthread(L));
        assertEquals(L, lua_tothread(L, -1));
    }
}
