/*
 * Checks how values and tables pass through the Luau C API: pushing each value type and reading it
 * back, comparison, length and concatenation, and table access in plain, raw and indexed forms. It
 * also covers iteration, cloning, clearing, readonly tables, metatables and findtable. Absolute
 * stack indices assume each test starts with an empty stack on L.
 */
package net.elbenix.luau.internal.vm;

import static java.lang.foreign.ValueLayout.JAVA_FLOAT;
import static java.lang.foreign.ValueLayout.JAVA_INT;
import static java.lang.foreign.ValueLayout.JAVA_LONG;
import static net.elbenix.luau.internal.vm.lua_h.*;
import static net.elbenix.luau.internal.vm.luawrap_h.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.foreign.MemorySegment;

import org.junit.jupiter.api.Test;

class ValuesAndTablesTest extends LuauTestBase {

    @Test
    void valuesRoundTripWithTheirTypes() {
        lua_pushnil(L);
        lua_pushboolean(L, 1);
        lua_pushnumber(L, 2.5);
        lua_pushinteger(L, -7);
        // The Java literal is the int -1, but the same bits read back through tounsignedx match
        // it.
        lua_pushunsigned(L, 0xFFFFFFFF);
        lua_pushvector(L, 1, 2, 3);
        push(L, "héllo");
        assertArrayEquals(new int[] {LUA_TNIL, LUA_TBOOLEAN, LUA_TNUMBER, LUA_TNUMBER, LUA_TNUMBER, LUA_TVECTOR, LUA_TSTRING},
                java.util.stream.IntStream.rangeClosed(1, 7).map(i -> lua_type(L, i)).toArray());
        assertEquals("vector", luaLW_typename(L, 6).getString(0));
        // Index 8 is above the top, so lua_type returns LUA_TNONE, which is LUA_TNIL (0) minus 1.
        assertEquals(LUA_TNIL - 1, lua_type(L, 8));

        assertEquals(1, lua_toboolean(L, 2));
        assertEquals(0, lua_toboolean(L, 1));
        assertEquals(2.5, lua_tonumberx(L, 3, MemorySegment.NULL));
        assertEquals(-7, lua_tointegerx(L, 4, MemorySegment.NULL));
        assertEquals(0xFFFFFFFF, lua_tounsignedx(L, 5, MemorySegment.NULL));
        // The vector comes back as three floats, and index 2 is z = 3.
        MemorySegment vector = lua_tovector(L, 6);
        assertEquals(3f, vector.getAtIndex(JAVA_FLOAT, 2));
        MemorySegment len = arena.allocate(JAVA_LONG);
        MemorySegment atom = arena.allocate(JAVA_INT);
        // "héllo" is 6 bytes in UTF-8 because é takes two. The atom stays -1, since no atom is
        // assigned to the string.
        assertEquals("héllo", lua_tolstringatom(L, 7, len, atom).getString(0));
        assertEquals(6, len.get(JAVA_LONG, 0));
        assertEquals(-1, atom.get(JAVA_INT, 0));

        // isnum is set to 0 because "héllo" is not numeric.
        MemorySegment isnum = arena.allocate(JAVA_INT);
        lua_tonumberx(L, 7, isnum);
        assertEquals(0, isnum.get(JAVA_INT, 0));
        assertEquals(1, lua_isnumber(L, 3));
        // A number counts as a string because it converts, but a boolean does not.
        assertEquals(1, lua_isstring(L, 3));
        assertEquals(0, lua_isstring(L, 2));
        assertEquals("2.5", string(L, 3));   // converts the number in place
        assertEquals(LUA_TSTRING, lua_type(L, 3));
    }

    @Test
    void comparisonsLengthAndConcatenation() {
        push(L, "ab");
        lua_pushinteger(L, 3);
        lua_pushinteger(L, 3);
        assertEquals(1, lua_rawequal(L, 2, 3));
        assertEquals(0, lua_rawequal(L, 1, 2));
        assertEquals(1, luaW_equal(L, 2, 3));
        // 3 < 3 is false, even though both values are equal.
        assertEquals(0, luaW_lessthan(L, 2, 3));
        assertEquals(2, luaW_objlen(L, 1));
        // The top three values, "ab", 3 and 3, are replaced by the single string "ab33", so the
        // top drops to 1.
        luaW_concat(L, 3);
        assertEquals("ab33", string(L, -1));
        assertEquals(1, lua_gettop(L));
        push(L, "b");
        // "ab33" sorts before "b" because 'a' < 'b'.
        assertEquals(1, luaW_lessthan(L, 1, 2));
        lua_settop(L, 1);

        luaW_createtable(L, 0, 0);
        // tolstring pushes its result, and settop(L, 2) then drops it, leaving the table at index
        // 2.
        assertTrue(luaLW_tolstring(L, -1, MemorySegment.NULL).getString(0).startsWith("table: "));
        lua_settop(L, 2);
        assertNotEquals(MemorySegment.NULL, lua_topointer(L, 2));
        lua_pushinteger(L, 1);
        assertEquals(MemorySegment.NULL, lua_topointer(L, 3));
        lua_settop(L, 2);
    }

    @Test
    void tablesReadAndWritePlainRawAndByIndex() {
        // The table ends with five entries: name, raw, [1], [2] and key.
        luaW_createtable(L, 2, 2);
        push(L, "value");
        luaW_setfield(L, 1, text("name"));
        lua_pushinteger(L, 7);
        luaW_rawsetfield(L, 1, text("raw"));
        lua_pushinteger(L, 1);
        push(L, "first");
        luaW_settable(L, 1);
        push(L, "second");
        luaW_rawseti(L, 1, 2);
        push(L, "key");
        lua_pushboolean(L, 1);
        luaW_rawset(L, 1);

        // Each read pushes its value, so indices 2 to 6 hold name, raw, [1], [2] and key, in that
        // order.
        assertEquals(LUA_TSTRING, luaW_getfield(L, 1, text("name")));
        assertEquals(LUA_TNUMBER, lua_rawgetfield(L, 1, text("raw")));
        lua_pushinteger(L, 1);
        assertEquals(LUA_TSTRING, luaW_gettable(L, 1));
        assertEquals(LUA_TSTRING, lua_rawgeti(L, 1, 2));
        push(L, "key");
        assertEquals(LUA_TBOOLEAN, lua_rawget(L, 1));
        assertEquals("value 7 first second", String.join(" ", string(L, 2), string(L, 3), string(L, 4), string(L, 5)));
        lua_settop(L, 1);
        // The length is 2 because the sequence is [1] and [2].
        assertEquals(2, luaW_objlen(L, 1));

        int pairs = 0;
        // next starts from a nil key and pushes a key and a value. Popping only the value leaves
        // the key for the next call.
        lua_pushnil(L);
        while (luaW_next(L, 1) != 0) {
            pairs++;
            lua_settop(L, -2);
        }
        int iterated = 0;
        // rawiter starts at 0 and returns a negative index when done. It keeps no key on the
        // stack, so both pushed slots are popped.
        for (int i = lua_rawiter(L, 1, 0); i >= 0; i = lua_rawiter(L, 1, i)) {
            iterated++;
            lua_settop(L, -3);
        }
        assertEquals(5, pairs);
        assertEquals(5, iterated);

        // The clone is pushed at index 2, so clearing table 1 leaves its copy of "name" intact.
        luaW_clonetable(L, 1);
        luaW_cleartable(L, 1);
        lua_pushnil(L);
        assertEquals(0, luaW_next(L, 1));
        assertEquals(LUA_TSTRING, luaW_getfield(L, 2, text("name")));
    }

    @Test
    void readonlyTablesMetatablesAndNestedTables() {
        luaW_createtable(L, 0, 0);
        // Writing to the readonly table fails. getstatus reports LUA_ERRRUN, and the error message
        // is left on top.
        lua_setreadonly(L, 1, 1);
        assertEquals(1, lua_getreadonly(L, 1));
        lua_pushinteger(L, 1);
        luaW_setfield(L, 1, text("x"));
        assertEquals(LUA_ERRRUN, luaW_getstatus(L));
        assertTrue(string(L, -1).contains("readonly"));
        lua_settop(L, 0);

        // The second call finds the existing table and returns 0. Both calls push it, so indices 1
        // and 2 hold the same metatable.
        assertEquals(1, luaLW_newmetatable(L, text("Point")));
        assertEquals(0, luaLW_newmetatable(L, text("Point")));
        load(L, "return function(t, k) return k .. '!' end");
        lua_call(L, 0, 1);
        luaW_setfield(L, 1, text("__index"));
        luaW_createtable(L, 0, 0);
        lua_pushvalue(L, 1);
        luaW_setmetatable(L, 3);
        // "hey" is missing, so the __index function answers "hey!".
        assertEquals(LUA_TSTRING, luaW_getfield(L, 3, text("hey")));
        assertEquals("hey!", string(L, -1));
        assertEquals(1, lua_getmetatable(L, 3));
        assertEquals(1, lua_rawequal(L, -1, 1));

        // Success returns NULL, creates app and app.config, and pushes the final table.
        assertEquals(MemorySegment.NULL, luaLW_findtable(L, LUA_GLOBALSINDEX(), text("app.config"), 1));
        assertEquals(LUA_TTABLE, lua_type(L, -1));
        assertEquals("table", eval("return type(app.config)"));
        lua_pushinteger(L, 5);
        setGlobal(L, "leaf");
        // leaf is a number and cannot be descended into, so the failing name "leaf.x" is returned.
        assertEquals("leaf.x", luaLW_findtable(L, LUA_GLOBALSINDEX(), text("leaf.x"), 1).getString(0));
    }
}
