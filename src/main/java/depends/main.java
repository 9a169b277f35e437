/*
 * Sends this class's entry point and Object methods to Clojure functions, looked up at call time
 * through Vars. The static initializer loads the namespace that binds those Vars. Each method
 * reads its Var and calls the function if bound; otherwise it falls back to Object's behavior,
 * except main, which throws.
 */
package depends;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

public class main {

    /**
     * Interning creates each Var by name before the namespace defines it, so isBound tells whether
     * a definition exists.
     */
    private final static Var mainVar = Var.internPrivate("depends.main", "-main");
    private final static Var equalsVar = Var.internPrivate("depends.main", "-equals");
    private final static Var toStringVar = Var.internPrivate("depends.main", "-toString");
    private final static Var hashCodeVar = Var.internPrivate("depends.main", "-hashCode");
    private final static Var cloneVar = Var.internPrivate("depends.main", "-clone");

    // Loads the Clojure namespace that implements this class's methods
    static {
        RT.var("clojure.core", "load").invoke("/depends/main");
    }

    /**
     * The unchecked cast lets checked exceptions escape undeclared; the return type lets callers
     * write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

    @Override
    public Object clone() {
        try {
            Var var = cloneVar;
            IFn fn = var.isBound() ? (IFn) var.get() : null;
            return fn != null ? fn.invoke(this) : super.clone();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public int hashCode() {
        Var var = hashCodeVar;
        IFn fn = var.isBound() ? (IFn) var.get() : null;
        // The function must return a Number; its int value is taken.
        return fn != null ? ((Number) fn.invoke(this)).intValue() : super.hashCode();
    }

    @Override
    public String toString() {
        Var var = toStringVar;
        IFn fn = var.isBound() ? (IFn) var.get() : null;
        return fn != null ? (String) fn.invoke(this) : super.toString();
    }

    @Override
    public boolean equals(Object obj) {
        Var var = equalsVar;
        IFn fn = var.isBound() ? (IFn) var.get() : null;
        // The function receives this and obj and must return a Boolean.
        return fn != null ? ((Boolean) fn.invoke(this, obj)).booleanValue() : super.equals(obj);
    }

    public static void main(String[] args) {
        Var var = mainVar;
        IFn fn = var.isBound() ? (IFn) var.get() : null;
        if (fn != null) {
            // Each argument string becomes a separate function argument; an empty array gives a
            // call with none.
            fn.applyTo(RT.seq(args));
        } else throw new UnsupportedOperationException("depends.main/-main not defined");
    }
}
