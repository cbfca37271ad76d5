/*
 * Base class with execute and cancel hooks that do nothing until a subclass overrides them.
 */
package lorlador.mobile.dani.interfaces;

public abstract class Command {

    public void onExecute() {
    }

    public void onCancel() {
    }
}
