/*
 * Instances come only from the nested builder, because the constructor is private; it copies one
 * flag into a final field, and a(...) registers an o9.a_2 built from that flag.
 */
package n9;

import v9.e_2;

public class c_2 implements e_2.c_2, k9.a_2 {
    private final boolean a;

    private c_2(c_2.a_2 builder) {
        this.a = builder.a;
    }

    public static c_2.a_2 b() {
        return new c_2.a_2();
    }

    public static k9.a_2 c() {
        return b().b();
    }

    @Override
    public void a(e_2.b_2 registry) {
        registry.i(new o9.a_2(this.a));
    }

    public static class a_2 {
        private boolean a = false;

        public a_2() {
        }

        public k9.a_2 b() {
            return new c_2(this);
        }
    }
}
