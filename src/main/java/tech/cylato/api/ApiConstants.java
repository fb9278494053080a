/*
 * A final class that declares no fields, methods or constructors of its own.
 */
package tech.cylato.api;

public final class ApiConstants {
}
