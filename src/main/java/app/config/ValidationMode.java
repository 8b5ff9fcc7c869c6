/*
 * Three validation modes, each carrying its lowercase label string.
 */
package app.config;

public enum ValidationMode {
    IGNORE("ignore"),
    WARN("warn"),
    STRICT("strict");

    public final String label;

    private ValidationMode(String label) {
        this.label = label;
    }
}
