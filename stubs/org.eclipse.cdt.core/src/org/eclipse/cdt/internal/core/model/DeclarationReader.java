/* Stand-in for Eclipse CDT (not served here): a small reader of C++ declarations, no parser. */
package org.eclipse.cdt.internal.core.model;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.parser.ast.ASTAccessVisibility;

/**
 * Reads includes, namespaces, classes and structs, their methods and free function declarations
 * from C++ text. Comments and string contents are blanked first, so offsets stay those of the text.
 */
class DeclarationReader {
	private static final Pattern TYPE = Pattern.compile(
			"^(template\\s*<.*>\\s*)?(class|struct)\\s+(\\w+)\\s*(:(.*))?$", Pattern.DOTALL);
	private static final Pattern INCLUDE = Pattern.compile("^#\\s*include\\s*[<\"]([^>\"]+)[>\"]");
	private static final Pattern MACRO = Pattern.compile("^[A-Z_][A-Z0-9_]*\\s*(\\(.*\\))?$", Pattern.DOTALL);

	private final String text;
	private final String plain;

	DeclarationReader(String text) {
		this.text = text;
		this.plain = blank(text);
	}

	void read(CElement unit) {
		readScope(unit, 0, plain.length(), null);
	}

	/** Replaces comments and the contents of literals by spaces, keeping line ends. */
	private static String blank(String s) {
		StringBuilder b = new StringBuilder(s);
		for (int i = 0; i < b.length(); i++) {
			char c = b.charAt(i);
			if (c == '/' && i + 1 < b.length() && b.charAt(i + 1) == '/') {
				while (i < b.length() && b.charAt(i) != '\n')
					b.setCharAt(i++, ' ');
			} else if (c == '/' && i + 1 < b.length() && b.charAt(i + 1) == '*') {
				int end = s.indexOf("*/", i + 2);
				end = end < 0 ? b.length() : end + 2;
				for (; i < end; i++)
					if (b.charAt(i) != '\n')
						b.setCharAt(i, ' ');
				i--;
			} else if ((c == '"' || c == '\'') && !inInclude(s, i)) {
				for (i++; i < b.length() && b.charAt(i) != c && b.charAt(i) != '\n'; i++) {
					if (b.charAt(i) == '\\')
						b.setCharAt(i++, ' ');
					if (i < b.length())
						b.setCharAt(i, ' ');
				}
			}
		}
		return b.toString();
	}

	private static boolean inInclude(String s, int i) {
		int start = s.lastIndexOf('\n', i) + 1;
		return s.substring(start, i).trim().startsWith("#");
	}

	/** access is null at namespace scope. */
	private void readScope(CElement scope, int from, int to, ASTAccessVisibility access) {
		int i = from;
		while (i < to) {
			char c = plain.charAt(i);
			if (Character.isWhitespace(c) || c == ';' || c == '}') {
				i++;
				continue;
			}
			if (c == '#') {
				int end = lineEnd(i, to);
				Matcher m = INCLUDE.matcher(text.substring(i, end));
				// Of the preprocessor lines, only includes become elements here; #define lines,
				// which CDT's model lists as macro elements, are dropped, and every #if branch is
				// read as code.
				if (m.find())
					new CElement.Include(m.group(1), scope);
				i = end;
				continue;
			}
			int start = i, depth = 0;
			int stop = -1;
			for (; i < to; i++) {
				char d = plain.charAt(i);
				if (d == '(' || d == '[')
					depth++;
				else if (d == ')' || d == ']')
					depth--;
				else if (depth == 0 && (d == ';' || d == '{' || d == '}'))
					break;
				else if (depth == 0 && d == ':' && access != null && isAccess(plain.substring(start, i).trim())) {
					break;
				} else if (depth == 0 && d == '\n' && isMacroCall(plain.substring(start, i).trim(), i, to)) {
					stop = i;
					break;
				}
			}
			if (stop >= 0) {
				i = stop;
				continue;
			}
			if (i >= to)
				break;
			String head = plain.substring(start, i).trim().replaceAll("\\s+", " ");
			char d = plain.charAt(i);
			if (d == ':') {
				access = ASTAccessVisibility.valueOf(head.toUpperCase());
				i++;
			} else if (d == ';') {
				declaration(scope, head, access, start, i + 1);
				i++;
			} else if (d == '}') {
				i++;
			} else {
				int close = matching(i, to);
				// Only class and struct heads match, so an enum or union body is skipped whole
				// here, though CDT's model gives both elements of their own.
				Matcher m = TYPE.matcher(head);
				if (head.startsWith("namespace")) {
					CElement.Namespace ns = new CElement.Namespace(head.substring(9).trim(), scope);
					ns.source = text.substring(start, Math.min(close + 1, to));
					readScope(ns, i + 1, close, null);
				} else if (head.startsWith("extern")) {
					readScope(scope, i + 1, close, access);
				} else if (m.matches()) {
					CElement.Structure st = m.group(1) != null ? new CElement.StructureTemplate(m.group(3), scope)
							: new CElement.Structure(m.group(3), scope);
					if (m.group(5) != null) {
						List<String> bases = new ArrayList<String>();
						for (String b : m.group(5).split(","))
							bases.add(b.trim().replaceAll("^(virtual\\s+)?(public|protected|private)?\\s*(virtual\\s+)?", ""));
						st.superClasses = bases.toArray(new String[bases.size()]);
					}
					int end = plain.indexOf(';', close);
					end = end < 0 || end > to ? close + 1 : end + 1;
					st.source = text.substring(start, end);
					readScope(st, i + 1, close,
							"class".equals(m.group(2)) ? ASTAccessVisibility.PRIVATE : ASTAccessVisibility.PUBLIC);
					i = end;
					continue;
				} else if (head.indexOf('(') > 0) {
					declaration(scope, head, access, start, close + 1);
				}
				i = close + 1;
			}
		}
	}

	private static boolean isAccess(String s) {
		return s.equals("public") || s.equals("protected") || s.equals("private");
	}

	/** A line that holds only a macro, such as SIMPLE_TEST(TestFoo), with no ';' after it. */
	private boolean isMacroCall(String head, int lineEnd, int to) {
		if (!MACRO.matcher(head).matches())
			return false;
		int j = lineEnd;
		while (j < to && Character.isWhitespace(plain.charAt(j)))
			j++;
		return j >= to || (plain.charAt(j) != ';' && plain.charAt(j) != '{' && plain.charAt(j) != ':');
	}

	private int lineEnd(int i, int to) {
		int end = plain.indexOf('\n', i);
		return end < 0 || end > to ? to : end;
	}

	private int matching(int open, int to) {
		int depth = 0;
		for (int i = open; i < to; i++) {
			char c = plain.charAt(i);
			if (c == '{')
				depth++;
			else if (c == '}' && --depth == 0)
				return i;
		}
		return to;
	}

	/** A function or method declaration, or a definition with its body; anything else is skipped. */
	private void declaration(CElement scope, String head, ASTAccessVisibility access, int start, int end) {
		// Only functions and methods become elements here; fields, variables, typedefs and using
		// declarations, which CDT's model lists as elements, give nothing.
		if (head.startsWith("typedef") || head.startsWith("using") || head.startsWith("friend")
				|| head.startsWith("template <>"))
			return;
		int op = head.indexOf("operator");
		int paren;
		String name;
		if (op >= 0 && (op == 0 || !Character.isJavaIdentifierPart(head.charAt(op - 1)))) {
			int p = head.startsWith("()", skipBlank(head, op + 8)) ? head.indexOf(')', op) + 1 : op + 8;
			paren = head.indexOf('(', p);
			if (paren < 0)
				return;
			name = "operator" + head.substring(op + 8, paren).trim();
		} else {
			paren = head.indexOf('(');
			if (paren <= 0)
				return;
			Matcher m = Pattern.compile("(~?[\\w:]+)\\s*$").matcher(head.substring(0, paren));
			if (!m.find())
				return;
			name = m.group(1);
			if (head.substring(0, paren).contains("="))
				return;
		}
		int close = head.lastIndexOf(')');
		// A qualified name such as Foo::bar, as in an out-of-line method definition, yields no
		// element in this stub, while CDT's model lists such definitions in the translation unit.
		if (close < paren || name.contains("::"))
			return;
		CElement.FunctionDeclaration f;
		if (scope instanceof CElement.Structure) {
			CElement.MethodDeclaration md = new CElement.MethodDeclaration(name, scope);
			md.visibility = access;
			f = md;
		} else {
			f = new CElement.FunctionDeclaration(name, scope);
		}
		f.parameters = countParameters(head.substring(paren + 1, matchingParen(head, paren)));
		f.source = text.substring(start, end);
	}

	private static int skipBlank(String s, int i) {
		while (i < s.length() && s.charAt(i) == ' ')
			i++;
		return i;
	}

	private static int matchingParen(String s, int open) {
		int depth = 0;
		for (int i = open; i < s.length(); i++) {
			if (s.charAt(i) == '(')
				depth++;
			else if (s.charAt(i) == ')' && --depth == 0)
				return i;
		}
		return s.length();
	}

	private static int countParameters(String params) {
		String p = params.trim();
		if (p.isEmpty() || p.equals("void"))
			return 0;
		int depth = 0, count = 1;
		for (char c : p.toCharArray()) {
			if (c == '(' || c == '<')
				depth++;
			else if (c == ')' || c == '>')
				depth--;
			else if (c == ',' && depth == 0)
				count++;
		}
		return count;
	}
}
