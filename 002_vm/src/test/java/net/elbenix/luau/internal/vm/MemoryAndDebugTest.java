/*
 * Probes the VM's bookkeeping: memory totals per category and how a registry reference keeps a
 * value alive, what lua_getinfo reports about running functions, and the callbacks for interrupts,
 * allocations, protected errors, new threads and string atoms. Callbacks set on the main state
 * also fire for work done on a thread created from it.
 */
package net.elbenix.luau.internal.vm;

import static java.lang.foreign.ValueLayout.JAVA_BYTE;
import static java.lang.foreign.ValueLayout.JAVA_INT;
import static net.elbenix.luau.internal.vm.lua_h.*;
import static net.elbenix.luau.internal.vm.luawrap_h.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.foreign.MemorySegment;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.elbenix.luau.example.LuauExample;
import org.junit.jupiter.api.Test;

class MemoryAndDebugTest extends LuauTestBase {
    static final int LUA_GCCOUNT = 3;

    @Test
    void memoryIsCountedByCategoryAndReferencesPinValues() {
        // After luaL_openlibs some memory is already in use, while category 5 starts empty.
        assertTrue(lua_gc(L, LUA_GCCOUNT, 0) > 0);
        assertEquals(0, lua_totalbytes(L, 5));
        // Allocations made while category 5 is current are charged to it, so the 1000-slot table
        // counts there; switching back to 0 keeps later allocations out, and the asserted floor is
        // 1000 × 16 = 16000 bytes.
        lua_setmemcat(L, 5);
        luaW_createtable(L, 1000, 0);
        lua_setmemcat(L, 0);
        assertTrue(lua_totalbytes(L, 5) >= 1000 * 16, () -> "" + lua_totalbytes(L, 5));

        // lua_ref pins the table in the registry without popping it, so the collection after
        // settop(0) leaves its bytes in place; once unref drops the pin, the next collection frees
        // them and category 5 returns to 0.
        int ref = lua_ref(L, -1);
        lua_settop(L, 0);
        lua_gc(L, LUA_GCCOLLECT, 0);
        assertTrue(lua_totalbytes(L, 5) >= 1000 * 16);
        assertEquals(LUA_TTABLE, lua_rawgeti(L, LUA_REGISTRYINDEX(), ref));
        lua_unref(L, ref);
        lua_settop(L, 0);
        lua_gc(L, LUA_GCCOLLECT, 0);
        assertEquals(0, lua_totalbytes(L, 5));
    }

    @Test
    void getinfoDescribesTheRunningFunctions() {
        List<String> seen = new ArrayList<>();
        register("where", S -> {
            MemorySegment ar = lua_Debug.allocate(arena);
            lua_getinfo(S, 0, text("n"), ar);
            seen.add(lua_Debug.name(ar).getString(0));
            lua_getinfo(S, 1, text("sl"), ar);
            seen.add(lua_Debug.short_src(ar).getString(0) + ":" + lua_Debug.currentline(ar) + " " + lua_Debug.what(ar).getString(0));
            seen.add("ssbuf starts with " + (char) lua_Debug.ssbuf(ar, 0));
            return 0;
        });
        // a chunk name without '=' or '@' is written into ssbuf, where short_src then points
        assertEquals(LUA_OK, LuauExample.load(L, "test", "local x = 1\nwhere()\nreturn x"));
        assertEquals(LUA_OK, lua_pcall(L, 0, 1, 0));
        assertEquals(List.of("where", "[string \"test\"]:2 Lua", "ssbuf starts with ["), seen);
    }

    @Test
    void callbacksHearTheVm() {
        MemorySegment cb = lua_callbacks(L);
        AtomicInteger interrupts = new AtomicInteger(), allocations = new AtomicInteger(), protectedErrors = new AtomicInteger();
        List<MemorySegment> threads = new ArrayList<>();
        lua_Callbacks.interrupt(cb, lua_Callbacks.interrupt.allocate((S, gc) -> interrupts.incrementAndGet(), arena));
        lua_Callbacks.onallocate(cb, lua_Callbacks.onallocate.allocate((S, osize, nsize) -> allocations.incrementAndGet(), arena));
        lua_Callbacks.debugprotectederror(cb, lua_Callbacks.debugprotectederror.allocate(S -> protectedErrors.incrementAndGet(), arena));
        lua_Callbacks.userthread(cb, lua_Callbacks.userthread.allocate((parent, thread) -> threads.add(thread), arena));
        // The string arrives with a length rather than a terminator, so it is sized by len before
        // decoding; 'greet' gets atom 7 and any other string -1.
        lua_Callbacks.useratom(cb, lua_Callbacks.useratom.allocate((s, len) ->
                (short) (new String(s.reinterpret(len).toArray(JAVA_BYTE)).equals("greet") ? 7 : -1), arena));

        eval("local n = 0 for i = 1, 100 do n += i end return n");
        assertTrue(interrupts.get() > 0);
        assertTrue(allocations.get() > 0);
        MemorySegment thread = luaW_newthread(L);
        // Exactly one thread has been created since the callback was set, and userthread was
        // handed that thread.
        assertEquals(List.of(thread), threads);
        load(thread, "return pcall(error, 'x')");
        assertEquals(LUA_OK, lua_resume(thread, L, 0));
        assertEquals(1, protectedErrors.get());

        MemorySegment atom = arena.allocate(JAVA_INT);
        luaW_createtable(L, 0, 1);
        // The __namecall handler reads the method name and its atom from the call in progress, so
        // obj:greet() yields 'greet#7'.
        luaW_pushcclosurek(L, function(S -> {
            push(S, lua_namecallatom(S, atom).getString(0) + "#" + atom.get(JAVA_INT, 0));
            return 1;
        }), text("namecall"), 0, MemorySegment.NULL);
        luaW_setfield(L, -2, text("__namecall"));
        luaW_newuserdatatagged(L, 1, 0);
        lua_pushvalue(L, -2);
        // setmetatable pops the copied metatable and attaches it to the userdata below, which
        // setGlobal then pops as obj.
        luaW_setmetatable(L, -2);
        setGlobal(L, "obj");
        assertEquals("greet#7", eval("return obj:greet()"));
        push(L, "greet");
        // A string pushed from Java gets the same atom 7 that the method name had.
        lua_tolstringatom(L, -1, MemorySegment.NULL, atom);
        assertEquals(7, atom.get(JAVA_INT, 0));
    }
}
