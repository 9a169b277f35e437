/*
 * Tests the Clojure class depends.main from Java by calling its static main with *out* bound to a
 * StringWriter and comparing the printed text, covering dependency order, the usage line, the
 * cycle error, and a toString that falls back to Object's until the -toString var gets a root
 * value.
 */
package depends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import clojure.lang.ExceptionInfo;
import clojure.lang.RT;
import clojure.lang.Var;
import java.io.StringWriter;
import org.junit.Test;

public class MainTest {

    // Runs depends.main.main with Clojure's *out* bound to a writer, and returns what it printed
    private static String run(String... args) {
        StringWriter writer = new StringWriter();
        // The binding is per thread, so it is pushed before main runs and popped in finally even
        // when main throws; otherwise later tests would print into a stale writer.
        Var.pushThreadBindings(RT.map(RT.OUT, writer));
        try {
            main.main(args);
        } finally {
            Var.popThreadBindings();
        }
        return writer.toString();
    }

    @Test
    public void printsEachItemAfterItsDependencies() {
        assertEquals("util\nlib\napp\n", run("app:lib,util", "lib:util"));
        // "b:" depends on nothing; items freed together come in alphabetical order
        assertEquals("a\nb\n", run("b:", "a"));
    }

    @Test
    public void printsUsageWithNoArguments() {
        assertEquals("usage: depends item:dep,dep ...\n", run());
    }

    @Test
    public void throwsOnCycle() {
        // c is not part of the cycle, so the message names only a and b.
        ExceptionInfo e = assertThrows(ExceptionInfo.class, () -> run("a:b", "b:a", "c"));
        assertEquals("cycle among: a b", e.getMessage());
    }

    @Test
    public void toStringIsObjectsUntilDefined() {
        Object obj = new main();
        assertEquals("depends.main@" + Integer.toHexString(obj.hashCode()), obj.toString());
        Var var = RT.var("depends.main", "-toString");
        // constantly builds a function that ignores its arguments, including the instance, so
        // toString returns "defined"; unbindRoot in finally restores the fallback for other tests.
        var.bindRoot(RT.var("clojure.core", "constantly").invoke("defined"));
        try {
            assertEquals("defined", obj.toString());
        } finally {
            var.unbindRoot();
        }
    }
}
