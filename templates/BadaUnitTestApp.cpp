#include "$(UnitTestProjectName).h"
#include "$(UnitTestProjectName)TestResultForm.h"

using namespace Osp::App;
using namespace Osp::Ui::Controls;

$(UnitTestProjectName)::$(UnitTestProjectName)()
{
}

$(UnitTestProjectName)::~$(UnitTestProjectName)()
{
}

Application*
$(UnitTestProjectName)::CreateInstance(void)
{
	return new $(UnitTestProjectName)();
}

bool
$(UnitTestProjectName)::OnAppInitializing(AppRegistry& appRegistry)
{
	TestResultForm* pForm = new TestResultForm();
	pForm->Initialize();
	GetAppFrame()->GetFrame()->AddControl(*pForm);
	Osp::Test::TestRunner::RunAll();
	return true;
}

bool
$(UnitTestProjectName)::OnAppTerminating(AppRegistry& appRegistry, bool forcedTermination)
{
	return true;
}
