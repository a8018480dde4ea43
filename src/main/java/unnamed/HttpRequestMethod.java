package unnamed;

/**
 * The HTTP methods HttpRequest sends; the name is the request method.
 */
public enum HttpRequestMethod {
    GET, POST, PUT, DELETE
}
