package com.lansanix.smarthome.Maxic;

/**
 * Pairs a byte result with a validity flag. Both are set only in the constructor. getResult
 * returns the stored array itself, not a copy.
 */
public final class CryptoResult
{
    /// <summary>
    /// 运算结果
    /// </summary>
    private byte[] _result;

    /// <summary>
    /// 获取运算结果
    /// </summary>
    public byte[] getResult()
    {
        return _result;
    }

    /// <summary>
    /// 运算结果是否有效
    /// </summary>
    public boolean isValid()
    {
        return _isValid;
    }

    private boolean _isValid;


    /**
     　　* 构造一个运算结果
     *
     　　* @param res   运算结果
     　　* @param v 是否有效

     */
    public CryptoResult(byte[] res, boolean v)
    {
        _result = res;
        _isValid = v;
    }
}
