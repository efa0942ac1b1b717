/*
 * Declares a type with no fields, methods or constructors of its own.
 */
package object.p2pipcam.bean;

public class WifiScanBean {
}
