/*
 * Declares no members beyond the implicit default constructor.
 */
package com.fentedor.android.entity.resbody;

public class SaveCountEventResBody {
	
}
