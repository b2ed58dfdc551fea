#ifndef _CALCULATOR_H_
#define _CALCULATOR_H_

#include <FBase.h>

namespace Sample
{

/**
 * A calculator that keeps a running value.
 */
class Calculator
{
public:
	Calculator(void);
	virtual ~Calculator(void);

	int Add(int a, int b);
	int Multiply(int a, int b);
	Calculator& operator+(const Calculator& other);
	void Reset(void);

private:
	int Normalize(int value);

	int __value;
};

}

#endif
