#include "$(UnitTestProjectName)TestResultForm.h"

using namespace Osp::Ui::Controls;

TestResultForm::TestResultForm(void)
{
}

TestResultForm::~TestResultForm(void)
{
}

bool
TestResultForm::Initialize(void)
{
	Form::Construct(FORM_STYLE_NORMAL | FORM_STYLE_TITLE | FORM_STYLE_INDICATOR);
	SetTitleText(L"$(UnitTestProjectName)");
	return true;
}

result
TestResultForm::OnInitializing(void)
{
	return E_SUCCESS;
}
