/*
 * An empty class; the tests pass its instances only as non-null arguments.
 */
package request;

public class Request {
}
