/*
 * Exercises Luau's userdata, light userdata and buffer functions through the native bindings,
 * using the state L and the arena inherited from LuauTestBase. Each test pushes values onto L's
 * stack, then asserts what the C API reports back. Destructor callbacks and light-userdata handles
 * are allocated in arena, so they stay valid while L uses them.
 */
package net.elbenix.luau.internal.vm;

import static java.lang.foreign.ValueLayout.JAVA_BYTE;
import static java.lang.foreign.ValueLayout.JAVA_INT;
import static java.lang.foreign.ValueLayout.JAVA_LONG;
import static net.elbenix.luau.internal.vm.lua_h.*;
import static net.elbenix.luau.internal.vm.luawrap_h.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.foreign.MemorySegment;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class UserdataAndBuffersTest extends LuauTestBase {

    @Test
    void taggedUserdataAndMetatablesByTag() {
        // The tag is set at creation. touserdatatagged returns the block only when the asked tag
        // matches, so 6 gives NULL until setuserdatatag retags the object to 6.
        MemorySegment p = luaW_newuserdatatagged(L, 16, 5);
        assertEquals(1, lua_isuserdata(L, -1));
        assertEquals(LUA_TUSERDATA, lua_type(L, -1));
        assertEquals(5, lua_userdatatag(L, -1));
        assertEquals(p, lua_touserdata(L, -1));
        assertEquals(p, lua_touserdatatagged(L, -1, 5));
        assertEquals(MemorySegment.NULL, lua_touserdatatagged(L, -1, 6));
        lua_setuserdatatag(L, -1, 6);
        assertEquals(p, lua_touserdatatagged(L, -1, 6));

        // This table, with __type set to "Vec", becomes the metatable for tag 7 and is popped.
        // Userdata created with that tag get it attached, which is why typeof(v) reads "Vec".
        luaW_createtable(L, 0, 1);
        push(L, "Vec");
        luaW_setfield(L, -2, text("__type"));
        lua_setuserdatametatable(L, 7);
        luaW_newuserdatataggedwithmetatable(L, 8, 7);
        setGlobal(L, "v");
        assertEquals("Vec", eval("return typeof(v)"));
        lua_getuserdatametatable(L, 7);
        luaW_getfield(L, LUA_GLOBALSINDEX(), text("v"));
        assertEquals(1, lua_getmetatable(L, -1));
        // The stack is now tag-7 metatable, v, v's metatable, so -3 is the registered table and
        // raw equality proves they are the same object.
        assertEquals(1, lua_rawequal(L, -1, -3));
    }

    @Test
    void destructorsRunWhenTheirUserdataIsCollected() {
        List<MemorySegment> freed = new ArrayList<>();
        // own gets its own destructor, while tagged relies on the destructor registered for tag 9.
        // That registration has to precede creating the tag-9 object. Both callbacks record the
        // freed pointer.
        MemorySegment own = luaW_newuserdatadtor(L, 8, luaW_newuserdatadtor$dtor.allocate(freed::add, arena));
        own.set(JAVA_LONG, 0, 42);
        lua_setuserdatadtor(L, 9, lua_Destructor.allocate((S, data) -> freed.add(data), arena));
        MemorySegment tagged = luaW_newuserdatatagged(L, 8, 9);
        // Both objects are still on the stack, so a full collection must not free either.
        lua_gc(L, LUA_GCCOLLECT, 0);
        assertTrue(freed.isEmpty());

        lua_settop(L, 0);
        lua_gc(L, LUA_GCCOLLECT, 0);
        // Addresses are compared as sets, so the order of the two destructor calls does not affect
        // the test.
        assertEquals(Set.of(own.address(), tagged.address()), freed.stream().map(MemorySegment::address).collect(Collectors.toSet()));
    }

    @Test
    void taggedLightUserdataAndTheirNames() {
        // A light userdata holds only this pointer, and the arena keeps it alive.
        MemorySegment handle = arena.allocate(4);
        lua_pushlightuserdatatagged(L, handle, 3);
        assertEquals(LUA_TLIGHTUSERDATA, lua_type(L, -1));
        assertEquals(3, lua_lightuserdatatag(L, -1));
        assertEquals(handle, lua_tolightuserdata(L, -1));
        assertEquals(handle, lua_tolightuserdatatagged(L, -1, 3));
        assertEquals(MemorySegment.NULL, lua_tolightuserdatatagged(L, -1, 4));
        // The name belongs to tag 3, so typename of any light userdata with that tag reports it.
        luaW_setlightuserdataname(L, 3, text("Handle"));
        assertEquals("Handle", lua_getlightuserdataname(L, 3).getString(0));
        assertEquals("Handle", luaLW_typename(L, -1).getString(0));
    }

    @Test
    void checkudataAcceptsOnlyItsOwnType() {
        register("px", S -> {
            MemorySegment point = luaLW_checkudata(S, 1, text("Point"));
            if (point.equals(MemorySegment.NULL)) {
                return 0;   // the failed check is raised once this returns
            }
            lua_pushinteger(S, point.get(JAVA_INT, 0));
            return 1;
        });
        // The stack starts empty, so this leaves the Point metatable at index 1. pushvalue copies
        // it, and setmetatable pops the copy onto the userdata.
        luaLW_newmetatable(L, text("Point"));
        luaW_newuserdatatagged(L, 4, 0).set(JAVA_INT, 0, 12);
        lua_pushvalue(L, 1);
        luaW_setmetatable(L, -2);
        setGlobal(L, "point");

        assertEquals("12", eval("return px(point)"));
        // Passing a table fails the Point check, and pcall returns the raised message.
        assertEquals("invalid argument #1 to 'px' (Point expected, got table)", eval("return select(2, pcall(px, {}))"));
    }

    @Test
    void buffersAreSharedBetweenJavaAndLuau() {
        // The returned pointer segment has no length, so it is widened to the buffer's 4 bytes
        // before Java writes offset 2.
        MemorySegment bytes = luaW_newbuffer(L, 4).reinterpret(4);
        bytes.set(JAVA_BYTE, 2, (byte) 77);
        assertEquals(LUA_TBUFFER, lua_type(L, -1));
        setGlobal(L, "buf");
        // Luau reads Java's 77 at offset 2 and writes 200 at offset 0, which Java checks at the
        // end.
        assertEquals("77 4", eval("local n = buffer.readu8(buf, 2) buffer.writeu8(buf, 0, 200) return n .. ' ' .. buffer.len(buf)"));

        luaW_getfield(L, LUA_GLOBALSINDEX(), text("buf"));
        MemorySegment len = arena.allocate(JAVA_LONG);
        // tobuffer returns the same memory and writes the byte length into len.
        assertEquals(bytes, lua_tobuffer(L, -1, len).reinterpret(4));
        assertEquals(4, len.get(JAVA_LONG, 0));
        assertEquals((byte) 200, bytes.get(JAVA_BYTE, 0));
    }
}
