/*
 * A HeaderFormat whose writeTo leaves the given writer untouched.
 */
package unnamed;

import java.io.PrintWriter;

//we do nothing
class NoOpReportWriter implements HeaderFormat {
    @Override
    public void writeTo(PrintWriter writer) {

    }
}
