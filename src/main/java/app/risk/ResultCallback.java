/*
 * Single-method callback that hands a result back as an untyped Object.
 */
package app.risk;

public interface ResultCallback
{
	void onResult(Object object);
}
