/*
 * Maps C++ operator tokens to fixed name strings. The constructor fills a private HashMap once,
 * and getValue looks up a token, returning null for any token that is not listed.
 */
package com.sybebex.unit.util;

import java.util.HashMap;

public class OperatorHash {
	/**
	 * Keys are operator tokens and values are names; the map is filled only in the constructor and
	 * never changed afterwards.
	 */
	private HashMap<String, String> hashmap;

	public OperatorHash() {
		hashmap = new HashMap<String, String>();

		hashmap.put("+" , "operatorAddition");
		hashmap.put("-" , "operatorSubtration");
		hashmap.put("*" , "operatorMultiplication");
		hashmap.put("/" , "operatorDivision");
		hashmap.put("%" , "operatorModulo");
		hashmap.put("^" , "operatorBitwiseXOR");
		hashmap.put("&" , "operatorBitwiseAND");
		hashmap.put("|" , "operatorBitwiseOR");
		hashmap.put("<<" , "operatorBitwiseLeftShift");
		hashmap.put(">>" , "operatorBitwiseRightShift");
		hashmap.put("+=" , "operatorAdditionAssignment");
		hashmap.put("-=" , "operatorSubtractionAssignment");
		hashmap.put("*=" , "operatorMultiplicationAssignment");
		hashmap.put("/=" , "operatorDivisionAssignment");
		hashmap.put("%=" , "operatorModuloAssignment");
		hashmap.put("^=" , "operatorBitwiseXORAssignment");
		hashmap.put("&=" , "operatorBitwiseANDAssignment");
		hashmap.put("|=" , "operatorBitwiseORAssignment");
		hashmap.put(">>=" , "operatorBitwiseRightShiftAssignment");
		hashmap.put("<<=" , "operatorBitwiseLeftShiftAssignment");

		// Keys must match exactly, with no surrounding spaces: "<=" finds its entry, while " <="
		// returns null.
		hashmap.put("==" , "operatorEqualTo");
		hashmap.put("!=" , "operatorNotEqualTo");
		hashmap.put("<" , "operatorLessThan");
		hashmap.put(">" , "operatorGreaterThan");
		hashmap.put("<=" , "operatorLessThanOrEqualTo");
		hashmap.put(">=" , "operatorGreaterThanOrEqualTo");

		hashmap.put("&&" , "operatorLogicalAND");
		hashmap.put("||" , "operatorLogicalOR");
		hashmap.put("[]" , "operatorArraySubscript");
		// Some keys carry an extra "o" or are spelled as a word, so that tokens sharing a symbol,
		// such as "++" and "o++", get separate entries.
		hashmap.put("*o" , "operatorIndirection");
		hashmap.put("&o" , "operatorReference");
		hashmap.put("->" , "operatorMember");
		hashmap.put("->*" , "operatorVariablePoint");
		hashmap.put("()" , "operatorFunctionCall");
		hashmap.put("comma" , "operatorComma");
		hashmap.put("~" , "operatorBitwiseNot");
		// "&" and "o&o" map to the same value, so a caller cannot tell them apart by the result of
		// getValue.
		hashmap.put("o&o" , "operatorBitwiseAND");
		hashmap.put("!" , "operatorLogicalNot");
		hashmap.put("++" , "operatorIncrementPrefix");
		hashmap.put("o++" , "operatorIncrementPostfix");
		hashmap.put("--" , "operatordecrementPrefix");
		hashmap.put("o--" , "operatordecrementPostfix");
	}

	/**
	 * Plain lookup that returns the mapped name, or null for an unknown or null key.
	 */
	public String getValue(String key) {
		return hashmap.get(key);
	}
}
