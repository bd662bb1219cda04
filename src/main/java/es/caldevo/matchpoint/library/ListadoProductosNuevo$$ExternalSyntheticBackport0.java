/*
 * Declares an empty final class with no fields or methods.
 */
package es.caldevo.matchpoint.library;

public final class ListadoProductosNuevo$$ExternalSyntheticBackport0 {
}
