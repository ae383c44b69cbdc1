/*
 * Single-method factory whose create call returns a value of type T.
 */
package seeme.system.service;

public interface IProvider<T>
{
	T create();
}
