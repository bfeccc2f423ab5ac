/*
 * Receives order events as a short event code with the related order ticket.
 */
package app.trading;

public interface OrderListener {
    public void onOrderEvent(short orderEvent, OrderTicket orderTicket);
}
