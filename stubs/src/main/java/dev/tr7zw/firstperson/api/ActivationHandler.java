/* Stand-in for First-person Model's ActivationHandler: true turns the first-person body off. */
package dev.tr7zw.firstperson.api;

@FunctionalInterface
public interface ActivationHandler {
    boolean preventFirstperson();
}
