package formula;

/**
 * A comparison 'greater than and equal' token
 *
 */
class GreaterEqualPtg extends ComparisonPtg
{
    @Override
    int getSize()
    {
        return 5;
    }

    /**
     * Retrieves the operator represented by this comparison token
     *
     * @return the operator
     */
    @Override
    public String getOperator()
    {
        return ">=";
    }

    /**
     * Retrieves the type of this token
     *
     * @return the operator type
     */
    @Override
    PtgType getPtgType()
    {
        // This type must stay paired with the '>=' text above when either changes.
        return PtgType.GREATER_EQUAL;
    }
}
