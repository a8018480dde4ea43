package unnamed;

/**
 * The HTTP methods HttpRequest sends; the name is the request method.
 */
public enum HttpMethod2 {
    GET, POST, PUT, DELETE
}
