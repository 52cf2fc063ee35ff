package formula;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import logging.Logger;

/**
 * A container for the function names.  This converts the binary
 * function code into a string
 */
public class FunctionNames 
{
    /**
     * The logger
     */
    private static Logger log = Logger.getLogger(FunctionNames.class);

    /**
     * The function names, keyed on the function
     */
    private java.util.HashMap functionNames;

    /**
     * The function names, keyed on the name as read from the resource bundle
     */
    private java.util.HashMap nameFunctions;

    /**
     * Constructor
     *
     */
    public FunctionNames(Locale l)
    {
        // Throws MissingResourceException if no functions bundle is found for the locale or its
        // fallbacks.
        ResourceBundle r = ResourceBundle.getBundle("functions", l);

        Function[] functions = Function.getFunctions();
        functionNames = new HashMap(functions.length);
        nameFunctions = new HashMap(functions.length);
        
        for (int i = 0; i < functions.length; i++)
        {
            Function f = functions[i];

            String rbKey = f.getPropertyName();
            String name = null;
            
            // Functions with an empty property name get no entry, so getName returns null for
            // them.
            if (rbKey.length() != 0)
            {
                // A key absent from the bundle makes getString throw, which aborts construction.
                name = r.getString(rbKey);
            }
            
            if (name != null)
            {
                functionNames.put(f, name);

                // If two functions share a name, the later one in the array wins this lookup.
                nameFunctions.put(name, f);
            }
        }
    }

    /**
     * Gets the function corresponding to the supplied name
     *
     * @param name the function name
     * @return the function or null if not found
     */
    Function getFunction(String name)
    {
        // The match is exact and case-sensitive against the bundle text.
        return (Function) nameFunctions.get(name);
    }

    /**
     * Gets the function name applicable for the supplied binary function code
     *
     * @param n the binary function
     * @return the function name
     */
    String getName(Function n)
    {
        return (String) functionNames.get(n);
    }
}
