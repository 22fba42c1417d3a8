/*
 * Unchecked exception carrying only a message, visible solely within its package.
 */
package learn.longjiang.hearttoheart.cockroach;

final class QuitCockroachException extends RuntimeException {
    public QuitCockroachException(String message) {
        super(message);
    }
}
