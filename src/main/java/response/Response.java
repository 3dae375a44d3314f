/*
 * An empty class; the tests pass its instances only as non-null arguments.
 */
package response;

public class Response {
}
