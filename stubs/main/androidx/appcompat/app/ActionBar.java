/*
 * Stand-in for androidx.appcompat's ActionBar, which no registry reachable here serves.
 * MakeImagePart_33 only holds a field of this type, so the type is all there is.
 */
package androidx.appcompat.app;

public abstract class ActionBar {
}
