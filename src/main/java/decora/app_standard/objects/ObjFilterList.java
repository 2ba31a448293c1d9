/*
 * Empty class: it declares no fields or methods, so carries nothing.
 */
package decora.app_standard.objects;

public class ObjFilterList {
}
