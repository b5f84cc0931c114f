/*
 * Empty class with no fields or methods, carrying no data.
 */
package api;

public class ServerResponse {
}
