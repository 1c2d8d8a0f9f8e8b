/*
 * Checks state setup and stack moves: a state on a counting allocator that gets every byte back on
 * close, sandboxing with a thread's own globals, and index and transfer operations on one stack
 * and between threads.
 */
package net.elbenix.luau.internal.vm;

import static net.elbenix.luau.internal.vm.lua_h.*;
import static net.elbenix.luau.internal.vm.lualib_h.*;
import static net.elbenix.luau.internal.vm.luawrap_h.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.foreign.MemorySegment;
import java.util.concurrent.atomic.AtomicLong;

import net.elbenix.luau.example.LuauExample;
import org.junit.jupiter.api.Test;

class StateAndStackTest extends LuauTestBase {

    @Test
    void stateRunsOnAJavaAllocatorAndGivesEveryByteBackOnClose() {
        AtomicLong live = new AtomicLong();
        MemorySegment counting = lua_Alloc.allocate((ud, ptr, osize, nsize) -> {
            // Live bytes grow by nsize and shrink by osize, which is ignored for a new block (ptr
            // NULL); growing a 32-byte block to 48 adds 16, and freeing it subtracts 48.
            live.addAndGet(nsize - (ptr.equals(MemorySegment.NULL) ? 0 : osize));
            return lua_Alloc.invoke(LuauExample.ALLOCATOR, ud, ptr, osize, nsize);
        }, arena);
        MemorySegment S = luaW_newstate(counting);
        // Only base, math and string are opened, so math exists while table stays nil.
        luaopen_base(S);
        luaopen_math(S);
        luaopen_string(S);
        assertTrue(live.get() > 0);
        assertEquals(LUA_TTABLE, luaW_getfield(S, LUA_GLOBALSINDEX(), text("math")));
        assertEquals(LUA_TNIL, luaW_getfield(S, LUA_GLOBALSINDEX(), text("table")));
        lua_close(S);
        assertEquals(0, live.get());
    }

    @Test
    void sandboxMakesGlobalsReadOnlyWhileASandboxedThreadWritesItsOwn() {
        luaL_sandbox(L);
        MemorySegment thread = luaW_newthread(L);
        luaL_sandboxthread(thread);
        assertEquals(L, lua_mainthread(thread));

        // Writes land in the thread's own globals while reads still reach the libraries: 42 +
        // #'xxx' = 45, and L's read-only globals never see answer.
        load(thread, "answer = 42 return answer + #string.rep('x', 3)");
        assertEquals(LUA_OK, lua_pcall(thread, 0, 1, 0));
        assertEquals(45, lua_tointegerx(thread, -1, MemorySegment.NULL));

        assertEquals(1, lua_getreadonly(L, LUA_GLOBALSINDEX()));
        assertEquals(LUA_TNIL, luaW_getfield(L, LUA_GLOBALSINDEX(), text("answer")));
    }

    @Test
    void stackOperationsMoveValuesAsTheyShould() {
        for (int i = 1; i <= 4; i++) {
            lua_pushinteger(L, i * 10);
        }
        assertEquals(4, lua_gettop(L));
        // With four values, -2 is absolute index 3.
        assertEquals(3, lua_absindex(L, -2));
        lua_pushvalue(L, 1);            // 10 20 30 40 10
        lua_remove(L, 2);               // 10 30 40 10
        lua_insert(L, 1);               // 10 10 30 40
        lua_pushinteger(L, 99);
        lua_replace(L, 2);              // 10 99 30 40
        lua_settop(L, 3);               // 10 99 30
        int[] expected = {10, 99, 30};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], lua_tointegerx(L, i + 1, MemorySegment.NULL));
        }
        assertEquals(3, lua_gettop(L));

        assertEquals(1, lua_checkstack(L, 100));
        // A million extra slots is refused with 0 rather than an error.
        assertEquals(0, lua_checkstack(L, 1_000_000));
        lua_rawcheckstack(L, 50);

        MemorySegment thread = luaW_newthread(L);
        // luaW_newthread pushed the thread onto L, so this pops it and leaves 10 99 30.
        lua_settop(L, -2);
        lua_xpush(L, thread, 2);        // copies 99
        lua_xmove(L, thread, 2);        // moves 99 30
        assertEquals(1, lua_gettop(L));
        // The thread now holds 99 99 30 and L only 10.
        assertEquals(3, lua_gettop(thread));
        assertEquals(99, lua_tointegerx(thread, 1, MemorySegment.NULL));
        assertEquals(30, lua_tointegerx(thread, 3, MemorySegment.NULL));
    }
}
