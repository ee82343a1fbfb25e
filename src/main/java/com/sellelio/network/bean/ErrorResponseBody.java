/*
 * Holds the fields of an error reply (error text, message, request path, timestamp and status
 * code), each set through a setter that returns the same object so calls can be chained, and
 * renders them in a brace-wrapped text form through toString.
 */
package com.sellelio.network.bean;

public class ErrorResponseBody {
    private String error;
    private String message;
    private String path;
    /**
     * Primitive, so it reads as 0 until setTimestamp is called.
     */
    private long timestamp;
    private int status;

    public String getError() {
        return error;
    }

    public ErrorResponseBody setError(String error) {
        this.error = error;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ErrorResponseBody setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getPath() {
        return path;
    }

    public ErrorResponseBody setPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * Boxes the primitive field into a Long, so the result is never null and is 0 when nothing was
     * set.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    public ErrorResponseBody setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public ErrorResponseBody setStatus(int status) {
        this.status = status;
        return this;
    }

    @Override
    public String toString() {
        return "{" +
                "error='" + error + '\'' +
                ", message='" + message + '\'' +
                ", path='" + path + '\'' +
                ", timestamp=" + timestamp +
                ", status=" + status +
                '}';
    }
}
