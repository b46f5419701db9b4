/*
 * Parses text by recursive descent into a tree of Expression objects, one method per precedence
 * level: sum calls product, product calls power, power calls unary, unary calls primary, and
 * primary returns to sum inside parentheses. All levels share the cursor pos and skip whitespace
 * through peek, which gives '\0' at the end so every operator loop stops there. The tree is built
 * once and computes its value anew on each eval, passing the maps down.
 */
package com.calvivik.m.utils.graphbuilder.math;

/**
 * Parses arithmetic: numbers, + - * / ^, unary signs and parentheses, with the usual precedence
 * (^ binds right).
 */
public class ExpressionTree {
    private final String text;
    private int pos;

    private ExpressionTree(String text) {
        this.text = text;
    }

    public static Expression parse(String text) {
        if (text == null) {
            throw new ExpressionParseException("expression is null");
        }
        ExpressionTree parser = new ExpressionTree(text);
        // Parsing stops at the first character no level accepts; anything left but spaces is an
        // error, e.g. "2 3" fails with unexpected '3' at 2.
        Expression expression = parser.sum();
        parser.skipSpaces();
        if (parser.pos < text.length()) {
            throw new ExpressionParseException("unexpected '" + text.charAt(parser.pos) + "' at " + parser.pos + " in " + text);
        }
        return expression;
    }

    private Expression sum() {
        Expression left = product();
        while (true) {
            char op = peek();
            if (op != '+' && op != '-') {
                return left;
            }
            pos++;
            // Looping and folding to the left makes + and - left-associative: 8-3-2 is (8-3)-2 =
            // 3.
            left = binary(op, left, product());
        }
    }

    private Expression product() {
        Expression left = power();
        while (true) {
            char op = peek();
            if (op != '*' && op != '/') {
                return left;
            }
            pos++;
            left = binary(op, left, power());
        }
    }

    private Expression power() {
        Expression base = unary();
        if (peek() == '^') {
            pos++;
            // Recursing for the right side makes ^ right-associative: 2^3^2 is 2^(3^2) = 512. The
            // sign is taken by unary before ^, so -2^2 gives (-2)^2 = 4.
            return binary('^', base, power());
        }
        return base;
    }

    private Expression unary() {
        char sign = peek();
        if (sign == '-' || sign == '+') {
            pos++;
            Expression operand = unary();
            return sign == '+' ? operand : new Expression() {
                @Override
                public double eval(VarMap varMap, FuncMap funcMap) {
                    return -operand.eval(varMap, funcMap);
                }
            };
        }
        return primary();
    }

    private Expression primary() {
        if (peek() == '(') {
            pos++;
            Expression inner = sum();
            if (peek() != ')') {
                throw new ExpressionParseException("missing ')' in " + text);
            }
            pos++;
            return inner;
        }
        int start = pos;
        // A number is digits and dots, with E or e after its first character and a sign only right
        // after that E, so 1.5e-3 is read whole while 2-3 stops before the minus.
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'
                || ((text.charAt(pos) == 'E' || text.charAt(pos) == 'e') && pos > start)
                || ((text.charAt(pos) == '-' || text.charAt(pos) == '+') && pos > start
                && (text.charAt(pos - 1) == 'E' || text.charAt(pos - 1) == 'e')))) {
            pos++;
        }
        // Reached with empty text or a missing operand, e.g. "2*" fails here.
        if (start == pos) {
            throw new ExpressionParseException("number expected at " + pos + " in " + text);
        }
        double value;
        try {
            // Text that passed the scan may still be no number, such as "1.2.3" or "2e", and is
            // reported as a bad number.
            value = Double.parseDouble(text.substring(start, pos));
        } catch (NumberFormatException e) {
            throw new ExpressionParseException("bad number " + text.substring(start, pos) + " in " + text);
        }
        return new Expression() {
            @Override
            public double eval(VarMap varMap, FuncMap funcMap) {
                return value;
            }
        };
    }

    private static Expression binary(char op, Expression left, Expression right) {
        return new Expression() {
            @Override
            public double eval(VarMap varMap, FuncMap funcMap) {
                double a = left.eval(varMap, funcMap);
                double b = right.eval(varMap, funcMap);
                switch (op) {
                    case '+': return a + b;
                    case '-': return a - b;
                    case '*': return a * b;
                    // Division by zero follows double rules and gives infinity or NaN, not an
                    // error.
                    case '/': return a / b;
                    default: return Math.pow(a, b);
                }
            }
        };
    }

    private char peek() {
        skipSpaces();
        return pos < text.length() ? text.charAt(pos) : '\0';
    }

    private void skipSpaces() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }
}
