/*
 * Starts fresh JVMs for runs that cannot share the test JVM: the example with and without downcall
 * tracing, and a failing Luau API assertion under each handler. java builds the command and
 * returns exit code and merged output, and main serves as the child program for the assertion
 * runs, choosing its handler from -Dmode.
 */
package net.elbenix.luau.internal.vm;

import static net.elbenix.luau.internal.vm.lua_h.lua_type;
import static net.elbenix.luau.internal.vm.luawrap_h.luaW_newstate;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.lang.foreign.MemorySegment;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.elbenix.luau.example.LuauExample;
import org.junit.jupiter.api.Test;

/** Runs what must happen in a JVM of its own: the example with tracing, and assertion handlers. */
class ChildProcessTest {

    record Run(int exit, String out) {
    }

    /**
     * The child gets the same java binary, native access and luau.library as this JVM; arguments
     * go before -cp so they act as JVM options, and the output is read to its end before waitFor
     * so a full pipe cannot stall the child.
     */
    static Run java(Class<?> main, String... arguments) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "--enable-native-access=ALL-UNNAMED", "-Dluau.library=" + System.getProperty("luau.library")));
        command.addAll(List.of(arguments));
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), main.getName()));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        return new Run(process.waitFor(), out);
    }

    @Test
    void exampleRunsItsScriptAndTracesEachDowncallWhenAsked() throws Exception {
        Run plain = java(LuauExample.class);
        assertEquals(0, plain.exit(), plain.out());
        // 'Hello, Luau!' is 12 characters long, hence result 2.
        assertTrue(plain.out().contains("result 1: Hello, Luau!\nresult 2: 12\n"), plain.out());
        assertFalse(plain.out().contains("lua_pcall("), plain.out());

        // With this property set the bindings print each downcall on a line starting with its name
        // and '(', which the loop below looks for.
        Run traced = java(LuauExample.class, "-Djextract.trace.downcalls=true");
        assertEquals(0, traced.exit(), traced.out());
        for (String call : List.of("luaW_newstate(", "luaL_openlibs(", "luaW_pushcclosurek(", "luau_load(", "lua_pcall(", "lua_close(")) {
            assertTrue(traced.out().lines().anyMatch(line -> line.startsWith(call)), call);
        }
    }

    /** Fails one of Luau's API assertions (an index past the frame) under the handler of -Dmode. */
    public static void main(String[] args) {
        MemorySegment L = luaW_newstate(LuauExample.ALLOCATOR);
        if (System.getProperty("mode").equals("dump")) {
            luawrap_h.luaW_assertconf_dump.makeInvoker().apply();
        } else {
            luawrap_h.luaW_assertconf_log.makeInvoker().apply();
        }
        // Index 1000 lies past the frame of a fresh state; under the log handler lua_type goes on
        // and returns -1, while under the dump handler the process stops before printing.
        System.out.println("type " + lua_type(L, 1000));
    }

    @Test
    void logHandlerReportsAFailedAssertionAndGoesOnWhileDumpStops() throws Exception {
        Run logged = java(ChildProcessTest.class, "-Dmode=log");
        assertEquals(0, logged.exit(), logged.out());
        assertTrue(logged.out().contains("ASSERTION FAILED: idx <= L->ci->top - L->base"), logged.out());
        assertTrue(logged.out().contains("type -1"), logged.out());

        Run dumped = java(ChildProcessTest.class, "-Dmode=dump",
                "-XX:ErrorFile=" + Path.of(System.getProperty("java.io.tmpdir"), "luau_hs_err_%p.log"));
        assertNotEquals(0, dumped.exit());
        assertTrue(dumped.out().contains("ASSERTION FAILED: idx <= L->ci->top - L->base"), dumped.out());
        assertFalse(dumped.out().contains("type -1"), dumped.out());
    }
}
