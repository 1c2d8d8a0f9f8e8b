// luawrap: the luaW_* and luaLW_* functions that luawrap_h binds. Each does what the Luau function of
// the same name does, but protected: a Lua error raised inside never unwinds into the Java caller
// (that would kill the JVM). The call returns with the error value pushed on top of the stack as it
// stood at the call, and luaW_getstatus tells the status of the last wrapped call on that thread.
//
// Java functions pushed with luaW_pushcclosurek run behind a native trampoline. When an argument
// check (luaLW_argerror, luaLW_typeerror, luaLW_checkboolean, luaLW_checkudata) or a yield or break
// fails inside one, the trampoline raises that error as soon as the Java function returns, so the
// Lua caller sees an ordinary Lua error. The trampoline keeps the Java function and continuation as
// two extra light userdata upvalues, after the closure's own.
#include "lua.h"
#include "lualib.h"

#include "ldo.h"
#include "lobject.h"
#include "lstate.h"

#include "Luau/Common.h"

#include <cstddef>
#include <cstdio>
#include <cstring>
#include <unordered_map>

typedef void (*luaW_Destructor)(void* data);

namespace
{

// Status of the last wrapped call of each thread that failed; a thread not listed last succeeded.
thread_local std::unordered_map<lua_State*, int> failures;

// One running Java function: the error to raise once it returns, as a registry reference.
struct JavaCall
{
    lua_State* L;
    JavaCall* outer;
    int error;
};

thread_local JavaCall* running = nullptr;

template<typename Body>
int protect(lua_State* L, Body body)
{
    Pfunc run = [](lua_State*, void* ud)
    {
        (*static_cast<Body*>(ud))();
    };
    int status = luaD_pcall(L, run, &body, savestack(L, L->top), 0);
    if (status == LUA_OK)
        failures.erase(L);
    else
        failures[L] = status;
    return status;
}

void keepError(lua_State* L, void* call)
{
    static_cast<JavaCall*>(call)->error = lua_ref(L, -1);
}

// For the calls whose failure the Lua caller of a Java function must see.
template<typename Body>
void raising(lua_State* L, Body body)
{
    if (protect(L, body) != LUA_OK && running && running->L == L && running->error == LUA_NOREF)
        luaD_rawrunprotected(L, keepError, running);
}

int finish(lua_State* L, JavaCall& call, int results)
{
    running = call.outer;
    if (call.error != LUA_NOREF)
    {
        lua_rawcheckstack(L, 1);
        lua_getref(L, call.error);
        lua_unref(L, call.error);
        lua_error(L);
    }
    return results;
}

TValue* javaPointers(lua_State* L)
{
    Closure* cl = curr_func(L);
    return &cl->c.upvals[cl->nupvalues - 2];
}

int callJava(lua_State* L)
{
    JavaCall call = {L, running, LUA_NOREF};
    running = &call;
    return finish(L, call, reinterpret_cast<lua_CFunction>(pvalue(javaPointers(L)))(L));
}

int continueJava(lua_State* L, int status)
{
    JavaCall call = {L, running, LUA_NOREF};
    running = &call;
    return finish(L, call, reinterpret_cast<lua_Continuation>(pvalue(javaPointers(L) + 1))(L, status));
}

// Luau hands a destructor the state and the data; luaW_newuserdatadtor's takes the data alone and
// sits just before Luau's own destructor pointer at the end of the block.
void callDestructor(lua_State*, void* data)
{
    Udata* u = reinterpret_cast<Udata*>(static_cast<char*>(data) - offsetof(Udata, data));
    luaW_Destructor dtor;
    memcpy(&dtor, u->data + u->len - sizeof(lua_Destructor) - sizeof(dtor), sizeof(dtor));
    dtor(data);
}

int logAssertion(const char* expression, const char* file, int line, const char* function)
{
    fprintf(stderr, "%s(%d): ASSERTION FAILED: %s (in %s)\n", file, line, expression, function);
    fflush(stderr);
    return 0; // go on
}

int dumpAssertion(const char* expression, const char* file, int line, const char* function)
{
    logAssertion(expression, file, line, function);
    return 1; // stop at a debug trap
}

} // namespace

LUA_API int luaW_getstatus(lua_State* L)
{
    auto failure = failures.find(L);
    return failure == failures.end() ? LUA_OK : failure->second;
}

LUA_API void luaW_assertconf_log()
{
    Luau::assertHandler() = logAssertion;
}

LUA_API void luaW_assertconf_dump()
{
    Luau::assertHandler() = dumpAssertion;
}

LUA_API lua_State* luaW_newstate(lua_Alloc f)
{
    lua_State* L = lua_newstate(f, nullptr);
    failures.erase(L);
    return L;
}

LUA_API lua_State* luaW_newthread(lua_State* L)
{
    lua_State* thread = nullptr;
    protect(L,
        [&]
        {
            thread = lua_newthread(L);
            failures.erase(thread); // drops the failure of a collected thread that had this address
        });
    return thread;
}

LUA_API void luaW_resetthread(lua_State* L)
{
    protect(L, [&] { lua_resetthread(L); });
}

LUA_API int luaW_equal(lua_State* L, int idx1, int idx2)
{
    int result = 0;
    protect(L, [&] { result = lua_equal(L, idx1, idx2); });
    return result;
}

LUA_API int luaW_lessthan(lua_State* L, int idx1, int idx2)
{
    int result = 0;
    protect(L, [&] { result = lua_lessthan(L, idx1, idx2); });
    return result;
}

LUA_API const char* luaW_tolstring(lua_State* L, int idx, size_t* len)
{
    const char* result = nullptr;
    protect(L, [&] { result = lua_tolstring(L, idx, len); });
    return result;
}

LUA_API int luaW_objlen(lua_State* L, int idx)
{
    int result = 0;
    protect(L, [&] { result = lua_objlen(L, idx); });
    return result;
}

LUA_API void luaW_pushlstring(lua_State* L, const char* s, size_t l)
{
    protect(L, [&] { lua_pushlstring(L, s, l); });
}

LUA_API void luaW_pushcclosurek(lua_State* L, lua_CFunction fn, const char* debugname, int nup, lua_Continuation cont)
{
    protect(L,
        [&]
        {
            lua_rawcheckstack(L, 2);
            lua_pushlightuserdata(L, reinterpret_cast<void*>(fn));
            lua_pushlightuserdata(L, reinterpret_cast<void*>(cont));
            lua_pushcclosurek(L, callJava, debugname, nup + 2, cont ? continueJava : nullptr);
        });
}

LUA_API void* luaW_newuserdatatagged(lua_State* L, size_t sz, int tag)
{
    void* result = nullptr;
    protect(L, [&] { result = lua_newuserdatatagged(L, sz, tag); });
    return result;
}

LUA_API void* luaW_newuserdatataggedwithmetatable(lua_State* L, size_t sz, int tag)
{
    void* result = nullptr;
    protect(L, [&] { result = lua_newuserdatataggedwithmetatable(L, sz, tag); });
    return result;
}

LUA_API void* luaW_newuserdatadtor(lua_State* L, size_t sz, luaW_Destructor dtor)
{
    void* result = nullptr;
    protect(L,
        [&]
        {
            result = lua_newuserdatadtor(L, sz + sizeof(dtor), callDestructor);
            memcpy(static_cast<char*>(result) + sz, &dtor, sizeof(dtor));
        });
    return result;
}

LUA_API void* luaW_newbuffer(lua_State* L, size_t sz)
{
    void* result = nullptr;
    protect(L, [&] { result = lua_newbuffer(L, sz); });
    return result;
}

LUA_API int luaW_gettable(lua_State* L, int idx)
{
    int result = LUA_TNIL;
    protect(L, [&] { result = lua_gettable(L, idx); });
    return result;
}

LUA_API int luaW_getfield(lua_State* L, int idx, const char* k)
{
    int result = LUA_TNIL;
    protect(L, [&] { result = lua_getfield(L, idx, k); });
    return result;
}

LUA_API void luaW_createtable(lua_State* L, int narr, int nrec)
{
    protect(L, [&] { lua_createtable(L, narr, nrec); });
}

LUA_API void luaW_settable(lua_State* L, int idx)
{
    protect(L, [&] { lua_settable(L, idx); });
}

LUA_API void luaW_setfield(lua_State* L, int idx, const char* k)
{
    protect(L, [&] { lua_setfield(L, idx, k); });
}

LUA_API void luaW_rawsetfield(lua_State* L, int idx, const char* k)
{
    protect(L, [&] { lua_rawsetfield(L, idx, k); });
}

LUA_API void luaW_rawset(lua_State* L, int idx)
{
    protect(L, [&] { lua_rawset(L, idx); });
}

LUA_API void luaW_rawseti(lua_State* L, int idx, int n)
{
    protect(L, [&] { lua_rawseti(L, idx, n); });
}

LUA_API int luaW_setmetatable(lua_State* L, int objindex)
{
    int result = 0;
    protect(L, [&] { result = lua_setmetatable(L, objindex); });
    return result;
}

LUA_API int luaW_yield(lua_State* L, int nresults)
{
    int result = 0;
    raising(L, [&] { result = lua_yield(L, nresults); });
    return result;
}

LUA_API int luaW_break(lua_State* L)
{
    int result = 0;
    raising(L, [&] { result = lua_break(L); });
    return result;
}

LUA_API int luaW_next(lua_State* L, int idx)
{
    int result = 0;
    protect(L, [&] { result = lua_next(L, idx); });
    return result;
}

LUA_API void luaW_concat(lua_State* L, int n)
{
    protect(L, [&] { lua_concat(L, n); });
}

LUA_API void luaW_setlightuserdataname(lua_State* L, int tag, const char* name)
{
    protect(L, [&] { lua_setlightuserdataname(L, tag, name); });
}

LUA_API void luaW_clonefunction(lua_State* L, int idx)
{
    protect(L, [&] { lua_clonefunction(L, idx); });
}

LUA_API void luaW_cleartable(lua_State* L, int idx)
{
    protect(L, [&] { lua_cleartable(L, idx); });
}

LUA_API void luaW_clonetable(lua_State* L, int idx)
{
    protect(L, [&] { lua_clonetable(L, idx); });
}

LUA_API int luaLW_newmetatable(lua_State* L, const char* tname)
{
    int result = 0;
    protect(L, [&] { result = luaL_newmetatable(L, tname); });
    return result;
}

LUA_API const char* luaLW_tolstring(lua_State* L, int idx, size_t* len)
{
    const char* result = nullptr;
    protect(L, [&] { result = luaL_tolstring(L, idx, len); });
    return result;
}

LUA_API const char* luaLW_findtable(lua_State* L, int idx, const char* fname, int szhint)
{
    const char* result = nullptr;
    protect(L, [&] { result = luaL_findtable(L, idx, fname, szhint); });
    return result;
}

LUA_API const char* luaLW_typename(lua_State* L, int idx)
{
    const char* result = nullptr;
    protect(L, [&] { result = luaL_typename(L, idx); });
    return result;
}

LUA_API void luaLW_typeerror(lua_State* L, int narg, const char* tname)
{
    raising(L, [&] { luaL_typeerrorL(L, narg, tname); });
}

LUA_API void luaLW_argerror(lua_State* L, int narg, const char* extramsg)
{
    raising(L, [&] { luaL_argerrorL(L, narg, extramsg); });
}

LUA_API int luaLW_checkboolean(lua_State* L, int narg)
{
    int result = 0;
    raising(L, [&] { result = luaL_checkboolean(L, narg); });
    return result;
}

LUA_API void* luaLW_checkudata(lua_State* L, int ud, const char* tname)
{
    void* result = nullptr;
    raising(L, [&] { result = luaL_checkudata(L, ud, tname); });
    return result;
}
