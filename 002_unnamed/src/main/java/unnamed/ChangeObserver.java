package unnamed;

import java.util.EventListener;

/**
 * Implementers must define all twenty-three callbacks, since none has a default; each gets the
 * event's context.
 */
public interface ChangeObserver extends EventListener {
    void a(EventContext j);
    void c(EventContext j);
    void d(EventContext j);
    void e(EventContext j);
    void f(EventContext j);
    void g(EventContext j);
    void h(EventContext j);
    void i(EventContext j);
    void j(EventContext j);
    void k(EventContext j);
    void l(EventContext j);
    void m(EventContext j);
    void n(EventContext j);
    void o(EventContext j);
    void p(EventContext j);
    void q(EventContext j);
    void r(EventContext j);
    void s(EventContext j);
    void t(EventContext j);
    void u(EventContext j);
    void v(EventContext j);
    void w(EventContext j);
    void b(EventContext j);
}
