package telsaro;

/**
 * GenericGFPoly is an immutable data structure which
 * represents polynomial 这个类的作用是表示多项式
 * over a given Galois Field:
 *
 * f(x) = a_n x^{n} + a_{n-1} x^{n-1} + a_{n-2}x^{n-2} + ... + a_0
 *
 * 例如:2x^2 + 3*x + 4
 * 这个多项式在该类中表示就是:
 * int[] coefficients = {2,3,4}
 *
 * f(x) is represented by an array { a_n, a_{n-1}, a_{n-2}, ..., a_0 }
 * a_0 不可省略，0次方代表的是一个常数.
 *
 * 如果系数数组开头的元素值为0，则这些开头的0会被删除.
 *
 */
final class GfPolynomial {

    /**
     * 指示多项式运行的伽罗瓦域
     */
    private final TelsaRo field;

    /**
     * 系数数组
     */
    private final int[] coefficients;

    /**
     * @param field        指示多项式所属的伽罗瓦域
     * @param coefficients 系数数组
     */
    GfPolynomial(TelsaRo field, int[] coefficients) {
        // An empty array is rejected because every method reads coefficients[0].
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;

        //这个地方有个多项式化简操作。即如果多项式的系数以`0`开头，则删除最前面的`0`
        int coefficientsLength = coefficients.length; //数组长度
        // A single-element array is kept as is, so {0} stays the zero polynomial and is never
        // stripped to nothing.
        if (coefficientsLength > 1 && coefficients[0] == 0) { //系数数组长度大于1，并且第一个元素为0

            // Leading term must be non-zero for anything except the constant polynomial "0"
            int firstNonZero = 1; //表示对应元素的索引角标
            // For example {0, 0, 3, 1} stops at firstNonZero = 2 and becomes {3, 1}, which is 3x +
            // 1.
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {//找到数组中"第一个"非0项
                firstNonZero++;
            }
            // 通过上面的处理，要么将数组裁剪成以非0数开头，要么将数组清空只剩个0

            //所有系数都为0，即是一个0多项式
            if (firstNonZero == coefficientsLength) {
                // All-zero input collapses to {0}, so isZero() only has to look at the first
                // element.
                this.coefficients = new int[]{0};
            } else { //经过裁剪就是一个非0多项式
                // The copy drops the leading zeros, so the first element is non-zero for every
                // non-zero polynomial.
                this.coefficients = new int[coefficientsLength - firstNonZero]; //创建结果数组
                // 这一步，把多项式系数开头的`0` 去掉
                System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            // 多项式开头系数不为0
            this.coefficients = coefficients;
        }
    }

    /**
     * 多项式加法
     * 将两个相同伽罗瓦域的多项式相加
     *
     * @param other 要与当前多项式相加的多项式
     * @return 两个多项式相加的结果，返回类型也是多项式
     */
    GfPolynomial add(GfPolynomial other) {
        if (!field.equals(other.field)) //不在同一个伽罗瓦域，无法相加
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");

        // The operand is returned without copying, which relies on instances never changing their
        // array.
        if (isZero()) { //如果调用方为零多项式，直接返回参数多项式即可（免去了运算过程）
            return other;
        }
        if (other.isZero()) { //反之如果参数多项式为零多项式，直接返回调用方多项式即可（免去了运算过程）
            return this;
        }

        int[] smallerCoefficients = this.coefficients;
        int[] largerCoefficients = other.coefficients;
        // After the swap smallerCoefficients is never the longer array, so lengthDiff below is
        // never negative.
        if (smallerCoefficients.length > largerCoefficients.length) {
            // 比较数组长度，然后给较小的/大的数组赋值
            int[] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }
        int[] sumDiff = new int[largerCoefficients.length]; // 用较大数组的长度，作为相加后结果的长度
        // Arrays are aligned at the constant term. With lengths 4 and 2, sumDiff[0..1] are copied
        // from the larger array, and sumDiff[2..3] combine larger[2..3] with smaller[0..1].
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
        // 将较大数组的前面部分拷贝到结果角标中
        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);
        for (int i = lengthDiff; i < largerCoefficients.length; i++) {
            // 相同次数的项相加
            sumDiff[i] = TelsaRo.add(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
        }
        // Equal-length operands can cancel their leading terms, so the constructor strips any
        // zeros this produces.
        return new GfPolynomial(field, sumDiff);
    }

    /**
     * @return 表达式:f(x) = a_n x^{n} + a_{n-1} x^{n-1} + a_{n-2}x^{n-2} + ... + a_0
     * 中的 n 值，代表最高次项的项次.
     */
    int getDegree() {
        // The zero polynomial {0} reports degree 0, the same as a non-zero constant.
        return coefficients.length - 1;
    }

    /**
     * @param x 传入 x
     * @return 多项式结果
     */
    int evaluateAt(int x) {
        // Only the constant term survives at x = 0.
        if (x == 0) { //多项式中的x取0，多项式结果直接是0项的系数值
            return getCoefficient(0);
        }
        // At x = 1 every power is 1, so the result is the field sum of all coefficients and no
        // multiplication is needed.
        if (x == 1) {
            // 此时直接把每一项的系数相加，得到结果，有几个系数就有几次加法运算
            int result = 0;
            for (int coefficient : coefficients) {
                result = TelsaRo.add(result, coefficient);
            }
            return result;
        }
        // x既不为0也不为1，按霍纳法则逐项计算
        // 先从数组最前面取出最高次项的系数
        int result = coefficients[0];
        int size = coefficients.length;
        for (int i = 1; i < size; i++) {
            // 技巧：for循环中i++，然后导致 result = a₀ ⊕ xa₁ ⊕ x²a₂ ⊕ ... ⊕ x^{n-1}a_{n-1} ⊕ xⁿa_n
            result = TelsaRo.add(field.multiply(x, result), coefficients[i]); // 因为索引角标为0的元素之前已经处理过了（相当于 x b₀ + b₁），所以从角1开始取值相加
        }
        return result;
    }

    /**
     * @param degree 提供项次，用于取出对应的项的 系数
     * @return GenericGFPoly类多项式系数数组中含 degree 项的系数
     * <p>
     * 注意这个 degree 是项次.不能通过coefficients[degree]来获取
     */
    int getCoefficient(int degree) {
        // Degrees count from the end of the array, so degree 0 is the last element. A degree above
        // getDegree() gives a negative index and throws.
        return coefficients[coefficients.length - 1 - degree];
    }

    /**
     * @return 当前实例是否为零多项式.
     * 例如："0"
     */
    boolean isZero() {
        // This check relies on the constructor's normalization, where a leading zero can only
        // belong to {0}.
        return coefficients[0] == 0; // 最高次项系数为0即为0多项式
    }

    /**
     * 将调用者的多项式中的每一项的系数乘以提供的常数
     *
     * @param scalar 乘数
     * @return 提供参数后的乘积
     * 例如：(2x^2 + 3*x + 4) * 2
     * 返回结果就是 4x^2 + 6x +8
     */
    GfPolynomial scale(int scalar) {
        // The field's shared zero polynomial is returned instead of a new all-zero array.
        if (scalar == 0) { //任何系数乘以0，结果都为 0
            return field.getZero();
        }
        // This returns the same instance, not a copy.
        if (scalar == 1) { //任何系数乘以1，结果均等于原系数值
            return this;
        }

        int size = coefficients.length;
        int[] product = new int[size];
        for (int i = 0; i < size; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new GfPolynomial(field, product);
    }

    /**
     * 将调用方多项式，与参数多项式相乘
     *
     * @param other 要与调用方多项式相乘的多项式
     * @return 相乘运算的结果
     */
    GfPolynomial multiply(GfPolynomial other) {
        if (!field.equals(other.field)) {//规定同域下的多项式才能相乘
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        // Either factor being zero returns the field's zero without entering the loop.
        if (isZero() || other.isZero()) { // 任一为0多项式，结果为0多项式
            return field.getZero();
        }
        // 按照这个规则：调用者多项式的项次i + 参数多项式的项次j = 新的项次k .即 i + j = k
        // 假设调用者角标为i，参数者角标为j，j从0开始，调用者i项x与参数多项式每一项相乘，然后将相同的项次相加，j循环结束后i++

        int[] aCoefficients = coefficients; // 调用者多项式各项系数
        int aLength = aCoefficients.length; // 调用者多项式各项长度
        int[] bCoefficients = other.coefficients; // 参数多项式各项系数
        int bLength = bCoefficients.length; // 参数多项式各项长度
        // Degrees add, so the product has aLength + bLength - 1 slots. A degree 2 times a degree 1
        // operand gives 4 coefficients, which is degree 3.
        int[] product = new int[aLength + bLength - 1]; // 计算结果角标长度

        // Index i + j gathers every pair of terms whose degrees sum to the same total.
        for (int i = 0; i < aLength; i++) {
            // 取出调用者指定i位置的元素的项系数的值。
            // 示例：角标为0代表的项次是最高项次
            int aCoefficient = aCoefficients[i];
            // p(x)中第i项的系数乘以q(x)的每一项
            for (int j = 0; j < bLength; j++) {
                // 取出参数方法中指定索引角标j下的元素的值。
                // 两个角标相加可能出现相同类别号的情况
                int bCoefficient = bCoefficients[j];
                // i+j相等的 product[i + j] 求异或（即相同次项相加）
                product[i + j] = TelsaRo.add(product[i + j], field.multiply(aCoefficient, bCoefficient));
            }
        }
        return new GfPolynomial(field, product);
    }

    /**
     * 乘以一个单项式
     *
     * @param degree      单项式的次数. 例如：x² 的次数 degree=2
     * @param coefficient 单项式的系数
     * @return 当前多项式乘以 coefficient * x^degree 的结果
     */
    GfPolynomial multiplyByMonomial(int degree, int coefficient) {
        // A negative degree would make the product array shorter than the operand.
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        // A zero coefficient returns the field's zero instead of an array of zeros.
        if (coefficient == 0) {
            return field.getZero();
        }

        int size = coefficients.length;
        // The extra degree slots at the end stay 0, which shifts every term up. For example {3, 1}
        // times c·x^2 gives {3c, c, 0, 0}.
        int[] product = new int[size + degree];
        for (int i = 0; i < size; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }

        return new GfPolynomial(field, product);
    }

    @Override
    public String toString() {
        if (isZero()) { //如果是0多项式
            return "0";
        }
        // This is only an initial capacity of about 8 characters per degree. The builder grows
        // past it as needed.
        StringBuilder result = new StringBuilder(8 * getDegree());
        for (int degree = getDegree(); degree >= 0; degree--) { // 阶数
            int coefficient = getCoefficient(degree);//获取对应阶数的系数
            if (coefficient != 0) {
                if (coefficient < 0) { //小于0
                    // The first term's sign is written without surrounding spaces. Later terms get
                    // " - ".
                    result.append(degree == getDegree() ? "-" : " - "); //第一项负号和其他项负号表示不同下
                    coefficient = -coefficient; //符号已输出，取其绝对值
                } else { // 大于0
                    if (result.length() > 0) {
                        result.append(" + ");
                    }
                }
                // A coefficient of 1 is left out before x, but the constant term always prints.
                if (degree == 0 || coefficient != 1) { // 常数项或系数不为1时输出系数
                    // Coefficients print as powers of the field's generator, shown as "a". A log
                    // of 3 prints "a^3". The check on coefficient != 0 above keeps 0 away from
                    // log.
                    int alphaPower = field.log(coefficient); //获取log值
                    if (alphaPower == 0) { // log 为 0
                        result.append('1'); // 直接添加一个数字1
                    } else if (alphaPower == 1) { // log为1
                        result.append('a'); // 字母a
                    } else { // log大于1
                        result.append("a^");
                        result.append(alphaPower);
                    }
                }
                if (degree != 0) { //不是常数项
                    if (degree == 1) { // 多项式的阶数是一阶
                        result.append('x');
                    } else { // 多项式阶数是大于1阶的
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }

}
