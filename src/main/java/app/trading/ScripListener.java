package app.trading;

/**
 * Marks a screen that shows the scrip an order or chart screen was opened for: the order
 * activities keep their current quote fragment under this type.
 */
public interface ScripListener {
}
