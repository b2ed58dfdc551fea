#include "Calculator.h"

namespace Sample
{

Calculator::Calculator(void)
	: __value(0)
{
}

Calculator::~Calculator(void)
{
}

int
Calculator::Add(int a, int b)
{
	__value = Normalize(a + b);
	return __value;
}

int
Calculator::Multiply(int a, int b)
{
	__value = Normalize(a * b);
	return __value;
}

Calculator&
Calculator::operator+(const Calculator& other)
{
	__value = Normalize(__value + other.__value);
	return *this;
}

void
Calculator::Reset(void)
{
	__value = 0;
}

int
Calculator::Normalize(int value)
{
	return value < 0 ? 0 : value;
}

}
