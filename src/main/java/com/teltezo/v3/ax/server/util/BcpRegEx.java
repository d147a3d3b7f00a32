package com.teltezo.v3.ax.server.util;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/*
 * 
 *  Description: Methods for simple REGular EXpressions
 * 
 * 
 */
public class BcpRegEx
{
    /**
     * verify regular expression against given token
     * simple wrapper for Jakarta ORO
     *
     */
    public static boolean matches(String regex, String token) throws MalformedPatternException
    {
        PatternCompiler compiler = new Perl5Compiler();
        Pattern pattern = compiler.compile(regex);
        PatternMatcher pm = new Perl5Matcher();

        // contains() finds the pattern anywhere in the token, so "a" matches "cat". Use anchors
        // for a whole-string match. The pattern is compiled again on every call.
        return pm.contains(token, pattern);
    }
}
